/*
 * Shows the version history through About's protected constructor. The current version is read
 * from Main.getFullVersion at construction, so it matches the one the About dialog shows.
 */
import java.awt.Frame;

/**
  * Dialog showing the version history of jNav.
  */
public class History extends About {
    public History(Frame parent, boolean modal){
        super(parent, modal, "History", "<html><h2>jNav history</h2>"
                + "<p><b>Version " + Main.getFullVersion() + "</b> (current)</p><ul>"
                + "<li>Position read from the game and snapped to the nearest street</li>"
                + "<li>Map drawn around the position, turned to north, to the user's choice or to the GPS heading</li>"
                + "<li>Destination chosen by district and street, or by a click on the map</li>"
                + "<li>Shortest route drawn on the map, with turn instructions and voice</li>"
                + "</ul></html>");
    }
}
