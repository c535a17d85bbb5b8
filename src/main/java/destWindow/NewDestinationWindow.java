/*
 * Lets the user pick a destination in two tabs. Typing in a field refilters its table through the
 * database. Picking a district loads its streets and switches tabs, and picking a street fetches
 * that street's segment, stores its midpoint and disposes the dialog. One object listens to both
 * fields and both tables and tells them apart by event source. The districts and streets arrays
 * must stay row-for-row with their tables, because selected row indices index into them.
 */
package destWindow;

import dbManager.Database;
import dbManager.JSONData;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.geom.Point2D;

import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

/**
 * Dialog choosing a destination: a district, then one of its streets. The destination point is
 * the middle of the chosen street's first segment; it stays null until a street is chosen.
 */
public class NewDestinationWindow extends JDialog implements DocumentListener, ListSelectionListener {
    protected Database db;
    protected JTabbedPane tabs;
    protected JTextField districtField = new JTextField("");
    protected JTextField streetField = new JTextField("");
    protected JTable districtTable = new JTable();
    protected JTable streetTable = new JTable();
    /**
     * The rows shown in each table, as given by the database: "name" and "id" fields.
     */
    protected JSONData[] districts = new JSONData[0];
    protected JSONData[] streets = new JSONData[0];
    /**
     * Id of the last chosen district. It stays 0 until a district row is picked, so editing the
     * street field first asks for the streets of district 0.
     */
    protected int districtId = 0;
    protected Point2D destPoint = null;

    public NewDestinationWindow(Database db) {
        this.db = db;
        setTitle("New destination");
        tabs = new JTabbedPane(JTabbedPane.BOTTOM);
        // Tab order: district first, then street.
        tabs.addTab("Choose district", null, pageComponents("Insert district name", districtField, districtTable));
        tabs.addTab("Choose street", null, pageComponents("Insert street name", streetField, streetTable));
        setSize(400, 400);
        add(tabs);
        // An empty filter string fills the district table before the user types anything.
        districts = fill(districtTable, db.getPlaceNames(""));
    }

    protected Component pageComponents(String label, JTextField field, JTable table) {
        JPanel panel = new JPanel();
        JPanel innerPanel = new JPanel();
        panel.setLayout(new BorderLayout());
        panel.add(innerPanel);
        innerPanel.setLayout(new BoxLayout(innerPanel, BoxLayout.Y_AXIS));
        innerPanel.add(new JLabel(label));
        innerPanel.add(field);
        innerPanel.add(new JSeparator());
        // With no default editor for Object cells a double-click cannot start editing, so a click
        // only selects a row.
        table.setDefaultEditor(Object.class, null);
        table.setTableHeader(null);
        table.getSelectionModel().addListSelectionListener(this);
        innerPanel.add(new JScrollPane(table));
        field.getDocument().addDocumentListener(this);
        return panel;
    }

    /**
     * Shows the names of the given rows in the table, one column, and returns the rows.
     */
    protected JSONData[] fill(JTable table, JSONData[] rows) {
        // A fresh model each time replaces all rows and drops the old selection. The single column
        // has an empty name because the header is hidden.
        DefaultTableModel model = new DefaultTableModel(new String[]{""}, 0);
        for (JSONData row : rows)
            model.addRow(new String[]{row.getString("name")});
        table.setModel(model);
        return rows;
    }

    /**
     * Filters the table whose text field changed.
     */
    protected void filter(DocumentEvent e) {
        // Each text field has its own Document, so comparing documents tells which field fired;
        // any other event comes from the street field.
        if (e.getDocument() == districtField.getDocument())
            districts = fill(districtTable, db.getPlaceNames(districtField.getText()));
        else
            listStreets();
    }

    /**
     * Lists the streets of the chosen district that match the street field.
     */
    protected void listStreets() {
        // Both the filter text and districtId are sent, so the list stays within the chosen
        // district: in Riverside, "Main" narrows six streets to one.
        streets = fill(streetTable, db.getStreetNames(streetField.getText(), districtId));
    }

    public void insertUpdate(DocumentEvent e) { filter(e); }

    public void removeUpdate(DocumentEvent e) { filter(e); }

    public void changedUpdate(DocumentEvent e) { filter(e); }

    /**
     * Choosing a district lists its streets; choosing a street sets the destination and closes
     * the dialog.
     */
    public void valueChanged(ListSelectionEvent e) {
        // Skips the interim events of a mouse drag, so each selection is acted on once, when it
        // settles.
        if (e.getValueIsAdjusting())
            return;
        int row = districtTable.getSelectedRow();
        // row >= 0 skips the events fired when a table's selection is cleared, since these leave
        // no selected row.
        if (e.getSource() == districtTable.getSelectionModel() && row >= 0) {
            districtId = districts[row].getInteger("id");
            listStreets();
            tabs.setSelectedIndex(1);
            streetField.requestFocusInWindow();
        }
        row = streetTable.getSelectedRow();
        if (e.getSource() == streetTable.getSelectionModel() && row >= 0) {
            JSONData seg = db.getSegment(streets[row].getInteger("id"));
            // Midpoint of the segment's two ends: (-3000, 4130) and (-2800, 4130) give (-2900,
            // 4130).
            destPoint = new Point2D.Float((seg.getFloat("x1") + seg.getFloat("x2")) / 2, (seg.getFloat("y1") + seg.getFloat("y2")) / 2);
            // dispose closes the dialog but keeps destPoint, so getDestPoint still answers
            // afterwards.
            dispose();
        }
    }

    /**
     * @return the chosen destination, or null when no street was chosen.
     */
    public Point2D getDestPoint() {
        return destPoint;
    }
}
