/*
 * Checks that Help lists every toolbar tooltip, that About and History show the current version,
 * and that the Close button disposes each dialog, which leaves it no longer displayable.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class DialogsTest {

    @Test
    public void helpNamesEveryToolbarButtonAndTheDialogsClose() {
        Help help = new Help(null, false);
        for (String tooltip : MainWindow.tooltips)
            assertTrue(tooltip, help.textLabel.getText().contains(tooltip));
        About about = new About(null, false);
        assertTrue(about.textLabel.getText().contains("Version " + Main.getFullVersion()));
        History history = new History(null, false);
        assertTrue(history.textLabel.getText().contains(Main.getFullVersion()));

        for (About dialog : new About[]{help, about, history}) {
            dialog.setVisible(true);
            // doClick runs actionPerformed at once, on this thread.
            dialog.closeButton.doClick();
            assertFalse(dialog.isDisplayable());
        }
    }
}
