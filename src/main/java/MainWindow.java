/*
 * Builds the application's main frame: a menu bar and a 13-button toolbar whose commands go to a
 * Renderer that draws the map from the database file map.ssd in the program directory. The
 * constructor checks that the file exists, opens the Database and creates the Renderer, then
 * builds the toolbar, which needs the Renderer because it sets the initial pan and rotation modes
 * through it. A Swing timer then drives the Renderer, and actionPerformed handles every menu item
 * and toolbar button by comparing the event source.
 */
import dbManager.Database;

import destWindow.NewDestinationWindow;

import java.awt.BorderLayout;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

/**
  * Main application class. This is the main window object of the application.
  */
public class MainWindow extends JFrame implements ActionListener{
    /* Menu bar items */
    JMenuBar menu;
    JMenu fileMenu;
    JMenuItem exitMI;
    JMenu navigationMenu;
    JMenuItem newDestMI;
    JMenuItem ckAndRouteMI;
    JMenuItem unckAndRouteMI;
    JMenuItem cancelNavMI;
    JMenu helpMenu;
    JMenuItem aboutMI;
    JMenuItem updateMI;
    JMenuItem helpMI;
    JMenuItem historyMI;
    /**
     * Index i matches tooltips[i], and actionPerformed, setPan and setRot rely on this order: 0
     * and 1 are the pan and GPS-position toggles, 2 to 4 are the rotation toggles, and 5 to 12 are
     * plain buttons.
     */
    AbstractButton[] toolbarButtons;    //Holds all toolbar buttons
    
    BorderLayout layout;
    Renderer render;
    Database db;
    
    static String[] tooltips = {"Pan map",
                                    "Set map position according to GPS",
                                    "North orientation",
                                    "User orientation",
                                    "Set orientation according to GPS",
                                    "Set destination",
                                    "Cancel destination",
                                    "Help",
                                    "History",
                                    "About",
                                    "Update",
                                    "Report bug",
                                    "Report map error"};
    /**
     * Current pan state; false selects the GPS-position toggle, and createToolbar applies this
     * value at startup.
     */
    protected boolean pan = false;
    
    /**
      * Creates a new MainWindow object.
      * The main window contains menu bar and toolbar, which can be used to send
      *  commands to the Renderer object, which is instanciated here.
      */
    public MainWindow(){
        try {
            // On an IOException the error is logged and the frame keeps its default icon.
            setIconImage(ImageIO.read(getClass().getResourceAsStream("gnav.gif")));
        } catch (IOException ex) {
            Logger.getLogger(MainWindow.class.getName()).log(Level.SEVERE, null, ex);
        }
        // The frame starts at the screen origin at 640 by 440 and cannot shrink below 320 by 300.
        setBounds(0,0,640,440);
        setMinimumSize(new Dimension(320,300));
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setTitle("jNav 2.0 -- © 2012 navCorp (www.navcorp.example)");

        // Overrides the L&F with Nimbus, if possible
        lookAndFeel();
        
        // Loads menu bar items
        menu = new JMenuBar();
        fileMenu = new JMenu("File");
        fileMenu.setMnemonic('F');
        exitMI = new JMenuItem("Exit");
        exitMI.addActionListener(this);
        fileMenu.add(exitMI);
        
        navigationMenu = new JMenu("Navigation");
        navigationMenu.setMnemonic('N');
        newDestMI = new JMenuItem("New destination...");
        newDestMI.setMnemonic('D');
        newDestMI.addActionListener(this);
        navigationMenu.add(newDestMI);
        ckAndRouteMI = new JMenuItem("Click'n'route");
        ckAndRouteMI.setMnemonic('K');
        ckAndRouteMI.addActionListener(this);
        navigationMenu.add(ckAndRouteMI);
        unckAndRouteMI = new JMenuItem("Quit click'n'route");
        unckAndRouteMI.setMnemonic('Q');
        unckAndRouteMI.addActionListener(this);
        navigationMenu.add(unckAndRouteMI);
        cancelNavMI = new JMenuItem("Cancel navigation");
        cancelNavMI.setMnemonic('C');
        cancelNavMI.addActionListener(this);
        navigationMenu.add(cancelNavMI);
        
        helpMenu = new JMenu("?");
        helpMenu.setMnemonic('?');
        updateMI = new JMenuItem("Update...");
        updateMI.setMnemonic('U');
        updateMI.addActionListener(this);
        aboutMI = new JMenuItem("About...");
        aboutMI.setMnemonic('A');
        aboutMI.addActionListener(this);
        helpMI = new JMenuItem("Help...");
        helpMI.setMnemonic('H');
        helpMI.addActionListener(this);
        historyMI = new JMenuItem("History...");
        // History uses S because H is already taken by Help in the same menu.
        historyMI.setMnemonic('S');
        historyMI.addActionListener(this);
        helpMenu.add(updateMI);
        helpMenu.add(helpMI);
        helpMenu.addSeparator();
        helpMenu.add(aboutMI);
        helpMenu.add(historyMI);
        
        menu.add(fileMenu);
        menu.add(navigationMenu);
        menu.add(helpMenu);
        setJMenuBar(menu);
        
        layout = new BorderLayout(0,0);
        getContentPane().setLayout(layout);
        
        // closeApplication ends the JVM, so the Database is never opened on a missing file.
        if(!new File(Main.getPath()+"map.ssd").exists()){
            JOptionPane.showMessageDialog(null, "No map.ssd file found.\nPlease go to www.navcorp.example and re-download the application. Be sure you don't rename any of the file you download.\njNav will now close.", "Map not found", JOptionPane.ERROR_MESSAGE);
            closeApplication();
        }
        
        db = new Database(Main.getPath()+"map.ssd");
        // The Renderer must exist before createToolbar runs, because the setPan and setRot calls
        // made there reach it.
        render = new Renderer(db, null);
        
        add(render, BorderLayout.CENTER);
        add(createToolbar(), BorderLayout.NORTH);
        // Every 16 ms, about 62 times a second, the timer calls the Renderer's actionPerformed on
        // the Swing event thread.
        new Timer(16, render).start();
    }
    
    /**
      * Properly closes the application.
      */
    protected void closeApplication(){
        // Hides and releases the frame before exiting the JVM with status 0.
        setVisible(false);
        dispose();
        System.exit(0);
    }
    
    /**
     * Each branch is tested in turn with no else, and matches the source against a menu item and,
     * where there is one, the toolbar button whose index matches its tooltip.
     */
    public void actionPerformed(ActionEvent event) {
        if(event.getSource() == exitMI)
            closeApplication();
        if(event.getSource() == newDestMI || event.getSource() == toolbarButtons[5]){
            // A modal dialog blocks setVisible until it closes, so getDestPoint is read after the
            // user is done; a null point means no destination was chosen and no route is computed.
            NewDestinationWindow dwin = new NewDestinationWindow(db);
            dwin.setModal(true);
            dwin.setVisible(true);
            Point2D ptd = dwin.getDestPoint();
            if(ptd != null)
                render.newShortestPath((float)ptd.getX(), (float)ptd.getY());
        }
        if(event.getSource() == cancelNavMI || event.getSource() == toolbarButtons[6])
            render.stopRouting();
        if(event.getSource() == ckAndRouteMI){
            // Click'n'route and its quit item only switch the Renderer mode on and off, and no
            // toolbar button maps to them.
            render.setClickAndRouteMode(true);
        }
        if(event.getSource() == unckAndRouteMI){
            render.setClickAndRouteMode(false);
        }
        if(event.getSource() == aboutMI || event.getSource() == toolbarButtons[9])
            new About(this, true).setVisible(true);
        if(event.getSource() == helpMI || event.getSource() == toolbarButtons[7]) {
            new Help(this, true).setVisible(true);
        }
        if(event.getSource() == historyMI || event.getSource() == toolbarButtons[8]){
            new History(this, true).setVisible(true);
        }
        if(event.getSource() == updateMI || event.getSource() == toolbarButtons[10]){
            // Update opens the project site in the default browser; if that call fails, the error
            // is logged and nothing else happens.
            try {
                 Desktop.getDesktop().browse(URI.create("http://www.navcorp.example"));
             } catch (IOException ex) {
                 Logger.getLogger(MainWindow.class.getName()).log(Level.SEVERE, null, ex);
             }
        }
        // Buttons 0 and 1 form a two-state group handled by setPan, and buttons 2 to 4 map to
        // rotation types 0, 1 and 2.
        if(event.getSource() == toolbarButtons[0]){//(toolbar button = "panning")
            setPan(true);
        }
        if(event.getSource() == toolbarButtons[1]){//(toolbar button = "pinpoint")
            setPan(false);
        }
        if(event.getSource() == toolbarButtons[2]){//(toolbar button = "north")
            setRot(0);
        }
        if(event.getSource() == toolbarButtons[3]){//(toolbar button = "free")
            setRot(1);
        }
        if(event.getSource() == toolbarButtons[4]){//(toolbar button = "gps_rot")
            setRot(2);
        }
        // The bug report and map error buttons only show a notice.
        if(event.getSource() == toolbarButtons[11] || event.getSource() == toolbarButtons[12]){/*Push bug report / report map error button*/
            JOptionPane.showMessageDialog(this, "This will be implemented in a future version.\nClick Update to search for the newest version.");
        }
    }
    
    /**
      * Sets position correction mode of the application.
      */
    public void setPan(boolean pan){
        // Setting the two toggles to opposite states leaves exactly one of them selected, even
        // after a click on an already selected toggle has deselected it. The Renderer is told
        // after that.
        this.pan = pan;
        toolbarButtons[0].setSelected(pan);
        toolbarButtons[1].setSelected(!pan);
        render.setPan(pan);
    }
    
    /**
      * Sets rotation mode of the application.
      * @param type 0 = north rotation 1 = free rotation 2 = gps rotation
      */
    public void setRot(int type){
        // Clearing all three toggles and then selecting 2 + type keeps one rotation toggle
        // selected; type 1, for example, selects button 3, User orientation. Callers pass only 0,
        // 1 or 2, the values the switch handles.
        toolbarButtons[2].setSelected(false);
        toolbarButtons[3].setSelected(false);
        toolbarButtons[4].setSelected(false);
        toolbarButtons[2 + type].setSelected(true);
        switch(type){
            case 0x00:
                render.setRotNorth();
            break;
            case 0x01:
                render.setRotFree();
            break;
            case 0x02:
                render.setRotGPS();
            break;
        }
    }
    
    /**
      * Create application toolbar (typically at the up of the application).
      *
      * @return A toolbar that can be added to another container.
      */
    protected JToolBar createToolbar(){
        JToolBar tbar = new JToolBar("Tools");
        toolbarButtons = new AbstractButton[13];
        BufferedImage img = null;
        try{
            // icone.png is a horizontal strip of 32 by 31 icons spaced 33 pixels apart, starting
            // at pixel row 1. Button i uses x = i*33, so button 12 starts at 396 and the strip
            // must be at least 428 pixels wide.
            img = ImageIO.read(getClass().getResource("/icone.png"));
        }catch(IOException exc){
        }
        JToggleButton btn;
        // The first five are toggle buttons because they show the current pan and rotation modes;
        // the rest trigger one-off actions.
        for(int i = 0; i < 5; i++){
            btn = new JToggleButton();
            btn.setIcon(new ImageIcon(img.getSubimage(i*33, 1, 32, 31)));
            btn.setToolTipText(tooltips[i]);
            btn.addActionListener(this);
            tbar.add(btn);
            toolbarButtons[i] = btn;
        }
        JButton button;
        for(int i = 5; i < 13; i++){
            button = new JButton();
            button.setIcon(new ImageIcon(img.getSubimage(i*33, 1, 32, 31)));
            button.setToolTipText(tooltips[i]);
            button.addActionListener(this);
            tbar.add(button);
            toolbarButtons[i] = button;
        }
        // Applies the initial state: GPS positioning unless pan was set, and GPS rotation. Both
        // calls reach the Renderer, which must already exist.
        setPan(pan);
        setRot(2);
        return tbar;
    }
    
    /**
      * Tries to import the application lookAndFeel, checking if "Nimbus" is available.
      */
    protected void lookAndFeel(){
        // Set nimbus, if possible
        try {
            // Nimbus is applied only if it is installed, and otherwise the default look stays.
            // Each failure is logged and the window still opens. This runs before the menus and
            // toolbar are built, so they are created with the chosen look.
            for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
                if ("Nimbus".equals(info.getName())) {
                    UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
         } catch (ClassNotFoundException ex) {
             Logger.getLogger(NewDestinationWindow.class.getName()).log(Level.SEVERE, null, ex);
         } catch (InstantiationException ex) {
             Logger.getLogger(NewDestinationWindow.class.getName()).log(Level.SEVERE, null, ex);
         } catch (IllegalAccessException ex) {
             Logger.getLogger(NewDestinationWindow.class.getName()).log(Level.SEVERE, null, ex);
         } catch (UnsupportedLookAndFeelException ex) {
             Logger.getLogger(NewDestinationWindow.class.getName()).log(Level.SEVERE, null, ex);
         }
    }
}
