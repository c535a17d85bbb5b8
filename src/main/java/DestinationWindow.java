/*
 * Builds a 400 by 400 frame with two tabs along the bottom: the first has a label, a text field
 * for a district name and a one-column table of districtNames, and the second holds a single text
 * field. Filter is a panel whose filter method narrows its names rows by substring and remembers
 * which original rows it kept.
 */
import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;

public class DestinationWindow extends JFrame {
    protected JTabbedPane tabs;
    
    protected class Filter extends JPanel {
        String[][] names;
        int[][] refs;
        Vector<Integer> actualRepr;
    
        /**
         * Keeps each row whose first cell contains str, case-sensitively, and records its index in
         * actualRepr so that a result row can be mapped back to names; an empty str keeps every
         * row. With names {{"D1"},{"Distretto2"}}, filter("2") returns {{"Distretto2"}} and
         * actualRepr holds [1].
         */
        public String[][] filter(String str){
            actualRepr = new Vector<>();
            Vector<String[]> strings = new Vector<>();
            for (int i = 0; i < names.length; i++){
                if (names[i][0].contains(str)){
                    actualRepr.add(i);
                    strings.add(names[i]);
                }
            }
            String[][] tableStrings = new String[strings.size()][1];
            strings.toArray(tableStrings);
            return tableStrings;
        }
    }
    
    /* First page items */
    protected String[][] districtNames = {{"D1"}, {"Distretto2"}};
    protected String[] districtTableColumns = {""};
    
    
    public DestinationWindow(){

        // Init dialog and go!
        tabs = new JTabbedPane(JTabbedPane.BOTTOM);
        tabs.addTab("Choose district", null, this.firstPageComponents());
        tabs.addTab("Choose street", null, new JTextField("come va?"));
        setSize(400, 400);
        add(tabs);
    }
    
    protected Component firstPageComponents(){
        JPanel panel = new JPanel();
        JPanel innerPanel = new JPanel();
        BorderLayout frame = new BorderLayout();
        BoxLayout layout = new BoxLayout(innerPanel, BoxLayout.Y_AXIS);
        panel.setLayout(frame);
        panel.add(innerPanel);
        innerPanel.setLayout(layout);
        innerPanel.add(new JLabel("Insert district name"));
        innerPanel.add(new JTextField(""));
        innerPanel.add(new JSeparator());
        // JTable needs each districtNames row to have one cell per entry of districtTableColumns,
        // which here is one.
        JTable table = new JTable(districtNames, districtTableColumns);
        innerPanel.add(table);

        return panel;
    }
}
