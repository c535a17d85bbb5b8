import dbManager.Database;
import dbManager.JSONData;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.geom.Point2D;
import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;
import javax.swing.JPanel;

import rendering.BasicTheme;
import rendering.DrawableItem;
import rendering.DrawablePoint;
import rendering.DrawingCache;
import rendering.DrawingSystem;
import rendering.HighlightedPath;
import rendering.ITheme;

import shortPath.Graph;
import shortPath.ShortestPath;

/**
 * This class implements most of the graphics part of the program. This class
 * draws the map, the green arrow indicating the user's position, takes care of
 * the rotation stuff and draws zoom-in/zoom-out buttons
 */
public class Renderer extends JPanel implements ActionListener,
        ComponentListener, MouseWheelListener, MouseListener, MouseMotionListener, Runnable {

    /**
     * The theme definition. Indicates set of functions that will be called when
     * the map will be redrawn. Used to give different styles to the map
     */
    public ITheme theme;
    /**
     * Where to retrieve the coordinates of the user position
     */
    public DataCorrector positionSource;

    /**
     * The point where the user is represented, in screen pixel coordinates
     */
    public Point2D screenCenter;
    /**
     * The cache of map squares, read from the database, providing data to the renderer.
     */
    public DrawingCache cache;
    /**
     * Rendering flag.
     */
    public boolean render = true;
    /**
     * The image where to draw the map elements before plotting them on screen.
     */
    protected Image offscreenImg;
    /**
     * The graphics context on the image. This is used by the rest of classes and
     * methods when they are asked to draw elements.
     */
    protected Graphics2D offscreenG;
    /**
     * The position where the user is currently located, in GPS/GMaps
     * coordinates, reported by the GPS system.
     */
    protected volatile Point2D geoPosition;
    /**
     * This object handles all the drawing functions for every drawable element.
     */
    protected DrawingSystem system;
    /**
     * This keeps the set of information about how to route the user. It is a
     * reference to the object that actually calculates the shortest path
     * between two points. It is used to draw the path to follow and to resume
     * the directions to give to the user.
     */
    protected ShortestPath spath;
    /**
     * This object is the one that handles the zoom-in/out functionality,
     * modifying the drawing system to implement the effect.
     */
    protected Zoom zoomer;
    /**
     * The rectangular area where the zoom in button is drawn and where it is
     * possible to click to activate it.
     */
    protected Rectangle zoomInBtn;
    /**
     * The rectangular area where the zoom out button is drawn and where it is
     * possible to click to activate it.
     */
    protected Rectangle zoomOutBtn;
    /**
     * Is the shortest path calculation done?
     */
    protected volatile boolean ready = true;
    /**
     * Is pan mode enabled (the map can be dragged)?
     */
    protected boolean pan = false;
    /**
     * Are we currently rotating?
     */
    protected boolean rotating = false;

    /**
     * The screen point where the current pan drag started, or null when no drag is in progress.
     */
    protected Point2D beginDrag;

    /**
     * Here is where is set the mode of rotation of the map. The possible values
     * are inside the Rotation_Policy definition.
     */
    protected Rotation_Policy rotPol = Rotation_Policy.Free;

    /**
     * Angles in radians from atan2 about the panel's middle. currentDeg also follows the mouse so
     * the indicator previews the drag.
     */
    protected float beginDeg, currentDeg;

    /**
     * When set, the next click outside the zoom buttons becomes the route destination.
     */
    protected boolean ckAndRouteMode = false;

    /**
     * Indicate the way to follow on the map depending on the GPS coordinates.
     */
    protected HighlightedPath.DirectionInfo dOkInfo = null;

    /**
     * The last direction spoken, used to avoid repeating announcements.
     */
    protected HighlightedPath.DirectionInfo lastSaid = null;

    enum Rotation_Policy {

        /**
         * GPS turns the map with the heading, North keeps rotation at 0, Free leaves it to the
         * double-click gesture.
         */
        GPS, North, Free
    };

    /**
     * This function makes us free to change rotation -> North.
     */
    public void setRotNorth() {
        rotPol = Rotation_Policy.North;
    }

    /**
     * This function makes us set rotation -> GPS.
     */
    public void setRotGPS() {
        rotPol = Rotation_Policy.GPS;
    }

    /**
     * This function makes us seet rotation -> Free.
     */
    public void setRotFree() {
        rotPol = Rotation_Policy.Free;
    }

    /**
     * The arrowhead model has its tip at the origin.
     */
    protected static DrawablePoint[] rotArrow = new DrawablePoint[]{new DrawablePoint(0, 0),
        new DrawablePoint(20, 6),
        new DrawablePoint(20, -6)};
    /**
     * The tip is at the origin, the wings at (±15, -40) and the notch at (0, -30).
     */
    protected static DrawablePoint[] cursArrow = new DrawablePoint[]{new DrawablePoint(0, 0),
        new DrawablePoint(15, -40),
        new DrawablePoint(0, -30),
        new DrawablePoint(-15, -40)};

    /**
     * The default constructor of the class. It initializes most of the
     * resources and classes.
     *
     * @param db the database interface used to retrieve the map elements from.
     * @param spath the shortest-path structure (a new one is built from the
     * database).
     */
    public Renderer(Database db, ShortestPath spath) {
        addComponentListener(this);
        addMouseWheelListener(this);
        addMouseListener(this);
        zoomer = new Zoom();

        geoPosition = new Point2D.Float(0, 0);

        screenCenter = new Point2D.Float(320, 250);
        positionSource = new DataCorrector(new GameGps(), db);

        cache = new DrawingCache(db);
        this.spath = new ShortestPath(db, cache.getGraph());

        setSize(640, 400);
        theme = new BasicTheme();

        system = new DrawingSystem(1, -1,
                zoomer.getActualZoom(),
                (float) screenCenter.getX(), (float) screenCenter.getY(),
                0, (float) geoPosition.getX(), (float) geoPosition.getY());

        zoomInBtn = new Rectangle(10, 37, 50, 50);
        // setSize above already applies, so this is 400 - 87 = 313.
        zoomOutBtn = new Rectangle(10, getHeight() - 87, 50, 50);

        new Thread(this).start();
        addMouseMotionListener(this);
    }

    public void setPan(boolean pan) {
        this.pan = pan;
    }

    public Graph getRoutableMap() {
        return cache.getGraph();
    }

    /**
     * This function is called when the shortest-path data structure is changed.
     * @param spath the actual ShortestPath object.
     */
    public void setShortestPathInfo(ShortestPath spath) {
        this.spath = spath;
    }

    public void newShortestPath(float x, float y) {
        // Clearing these keeps the previous route's instruction off screen and lets the first
        // instruction of the new route be announced.
        dOkInfo = null;
        lastSaid = null;

        spath.setDest(x, y);
    }

    public void stopRouting() {
        spath.stopRouting();
    }

    /**
     * The core of the rendering process. This functions handles everything
     * related to drawing: elements from the cache, cursor, streets, colors,
     * zoom buttons, street names...
     *
     * @param g the actual (not the off-screen one) graphics context the image
     * must be painted onto.
     */
    @Override
    public void paint(Graphics g) {
        // A new offscreen image and graphics context are built every frame at the current panel
        // size, so a resize takes effect on the next frame. The context is disposed at the end of
        // the frame.
        offscreenImg = createImage(this.size().width, this.size().height);
        offscreenG = (Graphics2D) offscreenImg.getGraphics();

        offscreenG.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        try {
            geoPosition = positionSource.getCurrentPosition();
            // While panning, the map center stays where the user dragged it instead of following
            // the position source.
            if (!pan) {
                system.setXPos((float) geoPosition.getX());
                system.setYPos((float) geoPosition.getY());
            }

            if (rotPol == Rotation_Policy.GPS) {
                // Heading degrees become radians, e.g. 90° gives π/2 ≈ 1.571. In Free mode the
                // rotation is left as the rotate gesture set it.
                system.setZRotation((float) (positionSource.getDegreeRotation() * Math.PI / 180));
            } else if (rotPol == Rotation_Policy.North) {
                system.setZRotation(0);
            }

        } catch (Exception exc) {
            System.out.print("No GPS data avaiable");
        }
        try {
            // Draw the map.
            offscreenG.setColor(new Color(0x02EDED));
            offscreenG.fillRect(0, 0, getWidth(), getHeight());

            // This is half the side of the queried square, in map units: one full screen width. At
            // width 640 and scale 0.33 it is about 1939 units either side of the center. That
            // reaches past every screen corner of a landscape window at any rotation.
            float radius = getWidth() / system.getXScale();

            for (DrawableItem item : cache.getRectangle(
                    new DrawablePoint(
                    system.getXPos() - radius,
                    system.getYPos() - radius),
                    new DrawablePoint(system.getXPos() + radius,
                    system.getYPos() + radius))) {

                theme.themize(item, system, offscreenG);
            }



            // Draw the path to follow 
            if (spath != null) {
                HighlightedPath path = spath.getPath();
                if (path != null && !path.isEmpty()) {
                    theme.themize(path, system, offscreenG);
                    drawFlag(offscreenG, path.getLastPoint());
                }
            }
            // Draw rotating input if asked to
            if (rotating) {
                // This normalizes the dragged angle into [0, 2π). For example, current -3.0 and
                // begin 3.0 give -6.0 + 6.283 = 0.283 rad. Both come from atan2, so their
                // difference stays above -2π and the sum is never negative.
                drawRotatingInput(offscreenG, (float) ((currentDeg - beginDeg + 2 * Math.PI) % (2 * Math.PI)), 200);
            }
            // Draw user position
            drawCursor(offscreenG);

            // The street names and zoom buttons are drawn after the map and cursor so they stay on
            // top.
            drawCurrentStreetName(offscreenG);
            
            drawZooms(offscreenG);
            g.drawImage(offscreenImg, 0, 0, this);

        } catch (NullPointerException exc) {
            exc.printStackTrace();
        }
        offscreenG.dispose();
        System.gc();
        // Requesting another repaint at the end of every paint makes the map redraw continuously,
        // so the cursor and street names follow the position source without a timer.
        repaint();
    }

    /**
     * Called when a repaint is ordered. It calls the paint method directly.
     * @param g the graphics context.
     */
    @Override
    public void update(Graphics g) {
        paint(g);
    }

    protected void drawCurrentStreetName(Graphics2D g) {

        g.setColor(new Color(20, 20, 20, 160));
        g.fillRect(0, size().height - 27, size().width, 25);
        g.setFont(FontProvider.tuffy);
        String message = "";

        String streetName = positionSource.getStreetName();
        String adminName = positionSource.getAdministrativeName();
        String viewName;
        if (streetName.equals("")) {
            viewName = "Please report this: the map will be updated ASAP";
            message = "No streets found";
        } else {
            viewName = streetName;

            if (!adminName.isEmpty()) {
                viewName = viewName + " (" + adminName + ")";
            }

            if (!ready) {
                message = "Path calculation pending...";
            } else if (spath != null) {
                HighlightedPath hpath = spath.getPath();
                if (hpath != null) {
                    HighlightedPath.DirectionInfo dInfo = new HighlightedPath.DirectionInfo();

                    try {
                        hpath.setUserPosition((float) positionSource.getCurrentPosition().getX(),
                                (float) positionSource.getCurrentPosition().getY(), positionSource.getDegreeRotation(), 20);
                    } catch (Exception ex) {
                        Logger.getLogger(Renderer.class.getName()).log(Level.SEVERE, null, ex);
                    }

                    if (hpath.getNextDirection(dInfo)) {
                        // A direction within 5 of its point does not replace the shown one, so the
                        // last meaningful instruction stays on screen.
                        if (dInfo.dist > 5) {
                            dOkInfo = dInfo;
                        }

                        if (dOkInfo != null) {
                            Database db = cache.getDB();
                            JSONData strt = db.roundToStreet((int) dOkInfo.where.getX(), (int) dOkInfo.where.getY(), 20, -1, dOkInfo.streetId);
                            String destStreetName = strt.getString("streetName");
                            if (destStreetName == null) {
                                destStreetName = "--";
                            }
                            String destAdminName = strt.getString("administrativeName");

                            // The distance is rounded down to a multiple of 50, e.g. 137 shows as
                            // 100 m and 49 as 0 m.
                            message = "[" + dOkInfo.dirToString() + " " + (int) (dOkInfo.dist / 50) * 50 + " m] "
                                    + destStreetName;

                            if (!destAdminName.isEmpty()) {
                                message += " (" + destAdminName + ")";
                            }

                            // This is called on every frame; announce filters out repeats.
                            announce(dOkInfo);
                        } else {
                            message = "--";
                        }
                    }
                }
            }
        }

        if (!message.equals("")) {
            // This reuses the translucent color set for the bottom bar. An empty message leaves
            // the top bar undrawn.
            g.fillRect(0, 2, size().width, 25);
            g.setColor(Color.white);
            // Text is centered but never starts left of x = 3, so text wider than the panel begins
            // at the left edge.
            g.drawString(message, Math.max(3, (this.getWidth() - this.getFontMetrics(FontProvider.tuffy).stringWidth(message)) / 2), 21);
        }

        g.setColor(Color.white);
        g.drawString(viewName, Math.max(3, (this.getWidth() - this.getFontMetrics(FontProvider.tuffy).stringWidth(viewName)) / 2),
                this.size().height - 8);


    }

    protected void drawDestinationStreetName(Graphics2D g) {
        g.setColor(new Color(20, 20, 20, 160));
        g.fillRect(0, 2, size().width, 25);
        g.setFont(FontProvider.tuffy);
        String message = "";

        if (message.equals("")) {
            g.fillRect(0, 2, size().width, 25);
            g.setColor(Color.white);
            g.drawString(message, Math.max(3, (this.getWidth() - this.getFontMetrics(FontProvider.tuffy).stringWidth("No streets found")) / 2), 21);
        }


    }

    protected void drawLoadingScreen(Graphics2D g) {
        int perc = 0;
        g.setColor(Color.BLACK);
        String loadString = "Please wait: loading (" + perc + " %)";
        g.drawString(loadString, Math.max(3, (this.getWidth() - this.getFontMetrics(FontProvider.tuffy).stringWidth(loadString)) / 2),
                this.size().height / 2 - 4);
    }

    /**
     * This draws the rotating input indicator. This is activated by
     * double-clicking while the rotation is free.
     * @param g the graphics context.
     * @param rad the delivered angle at which the map must be rotated.
     * @param size the size of the circle used as indicator.
     */
    protected void drawRotatingInput(Graphics2D g, float rad, int size) {
        int deg = (int) (rad * 180 / Math.PI);
        int cx = getWidth() / 2, cy = getHeight() / 2;

        g.setColor(new Color(1, 0.199f, 0.199f, 1));
        g.setStroke(new BasicStroke(1));
        g.drawOval(cx - size / 2, cy - size / 2, size, size);

        g.setStroke(new BasicStroke(3));
        // Arcs start at 3 o'clock and a negative sweep runs clockwise. The outer arc therefore
        // ends at 12 o'clock and stops 5° short of the angle, leaving room for the arrowhead. For
        // deg 90 it runs from 175° to 90°.
        if (deg > 5) {
            g.drawArc(cx - size / 2 - 20, cy - size / 2 - 20, size + 40, size + 40, 90 + deg - 5, -deg + 5);
        }
        // The arrowhead sits size/2 + 19 from the center, just inside the outer arc's radius of
        // size/2 + 20.
        int[][] arws = getArrow(rotArrow, cx, cy, size / 2 + 19, rad, 1);
        g.fillPolygon(arws[0], arws[1], 3);

        g.setColor(new Color(1, 0.199f, 0.199f, 0.6f));
        g.fillArc(cx - size / 2, cy - size / 2, size, size, 90 + deg, -deg);
    }

    protected void drawCursor(Graphics2D g) {
        try {
            Point2D pos = positionSource.getCurrentPosition();
            float scale = system.getXScale();

            int[] xarrow = new int[cursArrow.length];
            int[] yarrow = new int[cursArrow.length];

            // The heading in degrees becomes radians plus π, e.g. 0° gives π and 90° gives 3π/2.
            float carRot = positionSource.getDegreeRotation() / 180.f * (float) Math.PI + (float) Math.PI;
            float backupRot = system.getZRotation();
            float xpos = system.getXPos();
            float ypos = system.getYPos();

            float xscr = system.getXScreenPos();
            float yscr = system.getYScreenPos();

            // Every field changed on the shared drawing system is restored before the next point,
            // because the rest of the frame draws with it.
            for (int i = 0; i < cursArrow.length; ++i) {
                Point2D pt;

                // Temporarily rotate around the origin to orient the arrow
                system.setZRotation(carRot);
                system.setXScreenPos(0);
                system.setYScreenPos(0);
                system.setXPos(0);
                system.setYPos(0);

                DrawablePoint dpt = new DrawablePoint(cursArrow[i].getAbsX() / scale / scale, cursArrow[i].getAbsY() / scale / scale);

                pt = dpt.applyDrawingSystem(system);

                system.setXPos(xpos);
                system.setYPos(ypos);

                system.setXScreenPos(xscr);
                system.setYScreenPos(yscr);

                system.setZRotation(backupRot);

                // With GPS rotation the map is already turned to the heading, so the arrow is
                // placed unrotated, mirrored, around the screen position.
                if (rotPol == Rotation_Policy.GPS && !pan) {
                    xarrow[i] = (int) (-cursArrow[i].getAbsX() + system.getXScreenPos());
                    yarrow[i] = (int) (-cursArrow[i].getAbsY() + system.getYScreenPos());
                } else {
                    // The rotated offset is added to the user position and mapped through the
                    // restored system, so the arrow follows map zoom and rotation.
                    DrawablePoint dp2 = new DrawablePoint((float) pt.getX() + (float) pos.getX(),
                            (float) pt.getY() + (float) pos.getY());
                    Point2D pt2 = dp2.applyDrawingSystem(system);
                    xarrow[i] = (int) (pt2.getX());
                    yarrow[i] = (int) (pt2.getY());
                }
            }

            // Draw the green arrow indicating the motion vector
            g.setColor(new Color(0, 220, 0));
            // The two triangles share the axis from the tip (0) to the notch (2), giving a light
            // and a dark half. The outline then walks all four points.
            g.fillPolygon(new int[]{xarrow[0], xarrow[2], xarrow[1]},
                    new int[]{yarrow[0], yarrow[2], yarrow[1]}, 3);

            g.setColor(new Color(0, 110, 0));
            g.fillPolygon(new int[]{xarrow[0], xarrow[2], xarrow[3]},
                    new int[]{yarrow[0], yarrow[2], yarrow[3]}, 3);

            g.setColor(Color.black);
            g.setStroke(new BasicStroke(1.f));
            g.drawPolygon(xarrow, yarrow, 4);

        } catch (Exception ex) {
            Logger.getLogger(Renderer.class.getName()).log(Level.SEVERE, null, ex);
        }

    }

    /**
     * This function is called in order to draw the zoom buttons on the left
     * side of the screen.
     * @param g the graphics context.
     */
    protected void drawZooms(Graphics2D g) {
        g.setStroke(new BasicStroke(1));
        g.setColor(Color.black);
        // Draw the buttons' frames
        g.draw(zoomInBtn);
        g.draw(zoomOutBtn);
        // Plus sign on the ZOOM-IN button
        // This line defines the horizontal part of the "+" symbol
        g.fillRect((int) zoomInBtn.getX() + 5, (int) zoomInBtn.getY() + 23, 40, 4);

        // This defines the vertical part of the "+" symbol
        g.fillRect((int) zoomInBtn.getX() + 23, (int) zoomInBtn.getY() + 5, 4, 40);

        // Draw the minus symbol on the ZOOM-OUT button
        g.fillRect((int) zoomOutBtn.getX() + 5,
                (int) zoomOutBtn.getY() + 23, 40, 4);
    }

    /**
     * Draws a checkered flag at the given position.
     * @param g the graphics context.
     * @param coord the geo-coordinates where to draw the flag.
     */
    protected void drawFlag(Graphics2D g, DrawablePoint coord) {
        // Draw flag thing
        Point2D ptbase = DrawablePoint.applyDrawingSystem(new DrawablePoint[]{coord}, system)[0];

        // The pole is 4 px wide and rises 50 px above the destination point.
        int barx[] = new int[]{(int) ptbase.getX() - 2,
            (int) ptbase.getX() + 2,
            (int) ptbase.getX() + 2,
            (int) ptbase.getX() - 2};

        int bary[] = new int[]{(int) ptbase.getY(),
            (int) ptbase.getY(),
            (int) ptbase.getY() - 50,
            (int) ptbase.getY() - 50};
        g.setColor(Color.black);
        g.fillPolygon(barx, bary, 4);

        // The cloth is 7 columns by 4 rows of 6-pixel cells, 42 by 24, starting at the pole's
        // right edge.
        for (int column = 0; column < 7; ++column) {
            for (int row = 0; row < 4; ++row) {

                int[] xpoints = new int[10];
                int[] ypoints = new int[10];

                for (int i = 0; i <= 4; ++i) {
                    // The phase covers 28 steps over 7 columns, i.e. one full sine wave across the
                    // flag, with an amplitude of 3 px.
                    double sin = Math.sin((i + column * 4) / 14.0 * Math.PI);

                    xpoints[i] = (int) Math.round(column * 6 + i * 6.0 / 4 + ptbase.getX() + 2);
                    ypoints[i] = (int) Math.round(row * 6 + ptbase.getY() - 50 + sin * 3);

                    // Points 0 to 4 run along a cell's top edge and points 9 down to 5 along its
                    // bottom, so the ten points trace the cell's outline.
                    xpoints[9 - i] = (int) Math.round(column * 6 + i * 6.0 / 4 + ptbase.getX() + 2);
                    ypoints[9 - i] = (int) Math.round(row * 6 + 6 + ptbase.getY() - 50 + sin * 3);
                }
                if ((row + column) % 2 == 0) {
                    g.setColor(Color.black);
                } else {
                    g.setColor(Color.white);
                }
                g.fillPolygon(xpoints, ypoints, 10);
            }
        }
    }

    /**
     * This returns the polygon of an arrow model, moved along its axis,
     * rotated and placed on screen.
     *
     * @param arrow a polygon which is the model of the object.
     * @param cx the center-screen of the arrow.
     * @param cy the center-screen of the arrow.
     * @param axisL the length of the axis of the arrow (meaning how much the
     * arrow will be "lengthened").
     * @param rot rotation to apply to the arrow.
     * @param scale the scale to apply if not 1.
     * @return the list of points forming the final polygon.
     */
    protected int[][] getArrow(DrawablePoint[] arrow, float cx, float cy, float axisL, float rot, float scale) {

        DrawingSystem arrowDs = new DrawingSystem(1, -1, scale, 0, 0, 0, 0, 0);

        arrowDs.setXPos(0);
        arrowDs.setYPos(0);
        arrowDs.setXScreenPos(cx);
        arrowDs.setYScreenPos(cy);
        arrowDs.setZRotation(-rot);

        int[] xarrow = new int[arrow.length];
        int[] yarrow = new int[arrow.length];

        for (int i = 0; i < arrow.length; ++i) {
            // The model is pushed axisL along its own y axis, then rotated by -rot about (cx, cy).
            DrawablePoint dpt = new DrawablePoint(arrow[i].getAbsX(), arrow[i].getAbsY() + axisL);

            Point2D pt = dpt.applyDrawingSystem(arrowDs);
            xarrow[i] = (int) (pt.getX());
            yarrow[i] = (int) (pt.getY());
        }

        return new int[][]{xarrow, yarrow};
    }

    public void zoomIn() {
        float zoom = zoomer.zoomIn();
        system.setXScale(zoom);
        system.setYScale(zoom);
    }

    public void zoomOut() {
        float zoom = zoomer.zoomOut();
        system.setXScale(zoom);
        system.setYScale(zoom);
    }

    public void actionPerformed(ActionEvent e) {
        repaint();
    }

    public void componentResized(ComponentEvent ce) {
        // The listener is registered before the drawing system exists, so this returns early until
        // it is built.
        if (system == null) {
            return;
        }
        // For 640 by 400 this gives (320, 250), the same point the constructor uses. The user is
        // shown below the middle of the panel.
        screenCenter = new Point2D.Float(getWidth() / 2, 0.625f * getHeight());
        system.setXScreenPos((float) screenCenter.getX());
        system.setYScreenPos((float) screenCenter.getY());

        zoomInBtn = new Rectangle(10, 37, 50, 50);
        // The zoom-out button sits 87 px from the bottom: 50 px of button plus 37 px of margin,
        // mirroring the zoom-in button's 37 px from the top. It stays clear of the 27 px street
        // bar.
        zoomOutBtn = new Rectangle(10, getHeight() - 87, 50, 50);
    }

    public void componentMoved(ComponentEvent ce) {
    }

    public void componentShown(ComponentEvent ce) {
    }

    public void componentHidden(ComponentEvent ce) {
    }

    public void mouseWheelMoved(MouseWheelEvent mwe) {
        int delta = mwe.getWheelRotation();
        // A negative wheel rotation zooms out and a positive one zooms in, one step per notch.
        if (delta < 0) {
            for (int i = 0; i < -delta; ++i) {
                zoomOut();
            }
        } else {
            for (int i = 0; i < delta; ++i) {
                zoomIn();
            }
        }
    }

    public void mouseClicked(MouseEvent me) {
        if (zoomInBtn.contains(me.getPoint())) {
            zoomIn();
        } else if (zoomOutBtn.contains(me.getPoint())) {
            zoomOut();
        } else if (ckAndRouteMode) {
            ckAndRouteMode = false;
            DrawablePoint pt = DrawablePoint.unapplyDrawingSystem(new Point2D[]{me.getPoint()}, system)[0];
            newShortestPath(pt.getAbsX(), pt.getAbsY());
        }
    }

    public void setClickAndRouteMode(boolean enable) {
        ckAndRouteMode = enable;
    }

    public void mousePressed(MouseEvent me) {
        // A press while rotating applies the dragged difference and ends rotation. This runs
        // before the start check, so a double-click immediately starts a new rotation.
        if (rotating) {
            rotating = false;

            // This angle is measured about the panel's middle, as the indicator is drawn. It must
            // match mouseMoved and the start formula below.
            currentDeg = (float) Math.atan2(me.getY() - getHeight() / 2, -me.getX() + getWidth() / 2);
            system.setZRotation(system.getZRotation() + currentDeg - beginDeg);
        }
        if (rotPol == Rotation_Policy.Free && me.getClickCount() > 1) {
            rotating = true;
            currentDeg = beginDeg = (float) Math.atan2(me.getY() - getHeight() / 2, -me.getX() + getWidth() / 2);
        }
        // The drag origin is taken only once and is cleared on release. The map moves on release,
        // not during the drag.
        if (pan && beginDrag == null) {
            beginDrag = me.getPoint();
        }

    }

    public void mouseReleased(MouseEvent me) {
        if (pan) {
            Point2D endDrag = me.getPoint();
            float ddx = (float) (endDrag.getX() - beginDrag.getX()) / system.getXScale();
            float ddy = (float) (endDrag.getY() - beginDrag.getY()) / system.getYScale();


            // The screen delta is turned into a map delta by the current rotation. At rotation 0,
            // dx = ddx and dy = ddy. A 100 px drag at scale 0.33 moves about 303 map units.
            float cos = (float) Math.cos(system.getZRotation());
            float sin = (float) Math.sin(system.getZRotation());
            float cos1 = (float) Math.cos(system.getZRotation() + Math.PI / 2);
            float sin1 = (float) Math.sin(system.getZRotation() + Math.PI / 2);

            float dy = (cos * ddy) + (cos1 * ddx);
            float dx = (sin * ddy) + (sin1 * ddx);

            system.setXPos(dx + system.getXPos());
            system.setYPos(dy + system.getYPos());
            beginDrag = null;
        }
    }

    public void mouseEntered(MouseEvent me) {
    }

    public void mouseExited(MouseEvent me) {
    }

    public void run() {
        // This polls the router every 20 ms. ready follows isReady until arrival, then stays true
        // so the pending message disappears.
        while (true) {
            if (!spath.isArrived()) {
                ready = spath.isReady();

                if (ready) {
                    try {
                        spath.updatePos((float) geoPosition.getX(), (float) geoPosition.getY(), positionSource.getDegreeRotation());
                    } catch (Exception ex) {
                        Logger.getLogger(Renderer.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
            } else {
                ready = true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException ex) {
                Logger.getLogger(Renderer.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    public void mouseDragged(MouseEvent me) {
    }

    public void mouseMoved(MouseEvent me) {
        currentDeg = (float) Math.atan2(me.getY() - getHeight() / 2, -me.getX() + getWidth() / 2);

    }

    private void announce(HighlightedPath.DirectionInfo dir) {
        if (dir == null) {
            return;
        }

        // A direction is spoken only if all of these hold. Nothing has been said yet, or the turn
        // point moved more than 0.1 from the last spoken one. It is less than 100 away. Its
        // direction is known. A Back is repeated only once its point is more than 20 from the last
        // spoken one. Any other direction needs whereBack to be null.
        if ((lastSaid == null || dir.where.distance(lastSaid.where) > 0.1)
                && dir.dist < 100 && dir.dir != HighlightedPath.Direction.Unknown
                && (dir.dir != HighlightedPath.Direction.Back || lastSaid == null || dir.where.distance(lastSaid.where) > 20)
                && (dir.dir == HighlightedPath.Direction.Back || dir.whereBack == null)) {
            try {
                String filename = "";
                switch (dir.dir) {
                    case Forward:
                        filename = Main.getPath() + "voices/forward.wav";
                        break;
                    case Back:
                        filename = Main.getPath() + "voices/back.wav";
                        break;
                    case Left:
                        filename = Main.getPath() + "voices/left.wav";
                        break;
                    case Right:
                        filename = Main.getPath() + "voices/right.wav";
                        break;
                    case Arrived:
                        filename = Main.getPath() + "voices/arrived.wav";
                        break;
                }

                AudioInputStream stream = AudioSystem.getAudioInputStream(new File(filename));
                AudioFormat format = stream.getFormat();
                DataLine.Info info = new DataLine.Info(Clip.class, format);
                Clip clip = (Clip) AudioSystem.getLine(info);

                clip.open(stream);
                stream.close();
                // The clip is closed once it has played, which frees its audio line.
                clip.addLineListener(new LineListener() {
                    public void update(LineEvent event) {
                        if (event.getType() == LineEvent.Type.STOP) {
                            event.getLine().close();
                        }
                    }
                });

                clip.start();
            } catch (Exception e) {
            }
            // lastSaid is updated even when the sound fails or no file matches, so the same point
            // is not retried every frame.
            lastSaid = dir;
        }
    }
}
