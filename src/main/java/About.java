/*
 * Builds a small dialog with HTML text in the centre and a Close button below it. The public
 * constructor supplies the version text, while subclasses pass their own title and text to the
 * protected constructor.
 */
import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
  * Dialog showing the program name, its version and its notice. Help and History show their own
  * text the same way.
  */
public class About extends JDialog implements ActionListener {
    protected JLabel textLabel;
    protected JButton closeButton;

    public About(Frame parent, boolean modal){
        this(parent, modal, "About jNav", "<html><h2>jNav</h2>"
                + "<p>Version " + Main.getFullVersion() + "</p>"
                + "<p>A navigator for the game's world.</p><br>"
                + "<p>© 2012 navCorp (www.navcorp.example)</p></html>");
    }

    /**
      * Creates a dialog with the given title, its text and a button that closes it.
      */
    protected About(Frame parent, boolean modal, String title, String text){
        super(parent, title, modal);
        textLabel = new JLabel(text);
        textLabel.setBorder(BorderFactory.createEmptyBorder(10, 15, 10, 15));
        add(textLabel, BorderLayout.CENTER);
        closeButton = new JButton("Close");
        // The dialog handles the click itself, so actionPerformed only ever sees the Close button.
        closeButton.addActionListener(this);
        JPanel buttons = new JPanel();
        buttons.add(closeButton);
        add(buttons, BorderLayout.SOUTH);
        // pack sizes the dialog to the label first, so setLocationRelativeTo centres it on the
        // parent at its final size; with a null parent it goes to the middle of the screen.
        pack();
        setLocationRelativeTo(parent);
    }

    public void actionPerformed(ActionEvent event) {
        dispose();
    }
}
