/*
 * Builds the help text for an About-style dialog: fixed HTML around a numbered list with one item
 * per entry of MainWindow.tooltips, in their order, so the list follows the toolbar's tooltips.
 */
import java.awt.Frame;

/**
  * Dialog explaining how jNav is used.
  */
public class Help extends About {
    public Help(Frame parent, boolean modal){
        super(parent, modal, "Help", helpText());
    }

    /**
     * Static so it can be computed inside the super(...) call, before the instance exists.
     */
    protected static String helpText(){
        StringBuilder text = new StringBuilder("<html><h2>Using jNav</h2>"
                + "<p>The map follows your position in the game: the green arrow is you, and the"
                + "<br>bottom bar names the street and district you are on.</p>"
                + "<p><b>Toolbar buttons</b>, from left:</p><ol>");
        for (String tooltip : MainWindow.tooltips) {
            // Tooltips are appended as they are, so any HTML markup in them is rendered by the
            // label.
            text.append("<li>").append(tooltip).append("</li>");
        }
        return text.append("</ol>"
                + "<p><b>Zoom:</b> the + and - buttons on the map, or the mouse wheel.</p>"
                + "<p><b>Pan map:</b> drag the map to move it; the GPS button brings it back to you.</p>"
                + "<p><b>User orientation:</b> double-click the map, turn the mouse around its middle,"
                + "<br>then click to turn the map.</p>"
                + "<p><b>Menus:</b> File &gt; Exit closes jNav. Navigation &gt; New destination... lets you"
                + "<br>choose a district and a street; the route and the next turn are shown at the top."
                + "<br>Click'n'route routes to the next point you click on the map; Quit click'n'route"
                + "<br>leaves clicks to the map; Cancel navigation removes the route."
                + "<br>The ? menu opens Update, Help, About and History.</p></html>").toString();
    }
}
