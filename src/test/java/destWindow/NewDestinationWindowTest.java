/*
 * Drives NewDestinationWindow on the shipped map. setText and setRowSelectionInterval fire the
 * document and selection listeners on this thread, so each assert sees the tables already
 * refilled.
 */
package destWindow;

import static org.junit.Assert.*;

import dbManager.Database;

import java.awt.geom.Point2D;

import org.junit.Test;

public class NewDestinationWindowTest {

    @Test
    public void choosingADistrictThenAStreetSetsThePointOnThatStreet() {
        NewDestinationWindow window = new NewDestinationWindow(new Database("target/map.ssd"));
        // The empty filter lists both districts of the map.
        assertEquals(2, window.districtTable.getRowCount());
        window.districtField.setText("nowhere");
        assertEquals(0, window.districtTable.getRowCount());
        // The filter matches part of a name: "River" finds Riverside only.
        window.districtField.setText("River");
        assertEquals(1, window.districtTable.getRowCount());
        assertEquals("Riverside", window.districtTable.getValueAt(0, 0));

        window.districtTable.setRowSelectionInterval(0, 0);
        assertEquals(1, window.tabs.getSelectedIndex());
        assertEquals(6, window.streetTable.getRowCount());
        assertNull(window.getDestPoint());
        window.streetField.setText("Main");
        assertEquals(1, window.streetTable.getRowCount());

        window.streetTable.setRowSelectionInterval(0, 0);
        // Main Street's first segment in Riverside runs from (-3000, 4130) to (-2800, 4130).
        assertEquals(new Point2D.Float(-2900, 4130), window.getDestPoint());
        assertFalse(window.isDisplayable());
    }
}
