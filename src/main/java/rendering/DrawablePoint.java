package rendering;

import java.awt.geom.Point2D;

/**
 * Class for drawing simple points
 */
public class DrawablePoint {
    //Center coordinates
	protected float absX;     // x absolute positioning
    protected float absY;     // y absolute positioning

    /**
     * Default constructor with no specific graphical parameters
     * @param absX : x absolute positioning
     * @param absY : y absolute positioning
     */
    public DrawablePoint(float absX,float absY) {
        this.absX=absX;
        this.absY=absY;
    }

    /**
     * Returns the screen coordinates of this drawable point using the drawing system
	 * @param system : assigned the drawing system
     * @return the transformed point
     */
    public Point2D applyDrawingSystem(DrawingSystem system) {
    	return applyDrawingSystem(absX,absY,system);
    }
    
    /**
     * Outside function for applying a drawing system to a point
     * @param absX : absolute x coordinate of the point
     * @param absY : absolute y coordinate of the point
     * @param system : drawing system to apply
     * @return the transformed point
     */
    protected static Point2D applyDrawingSystem(float absX,float absY, DrawingSystem system) {
        // Steps run in this order: shift to the view centre, scale each axis, rotate by zRotation
        // in radians, then add the screen position. Example: point (110,50), centre (100,50),
        // scale 2, rotation 0, screen (400,300) gives (420,300).
        float newX,newY;
		absX = absX-system.getXPos();
		absY = absY-system.getYPos();
        newX=absX*(system.getXScale());
        newY=absY*(system.getYScale());
        // Standard counter-clockwise rotation of the scaled offset. The scales may be negative,
        // which mirrors an axis.
        float rotX = (float) (newX*Math.cos(system.getZRotation()) - newY*Math.sin(system.getZRotation()));
        float rotY = (float) (newX*Math.sin(system.getZRotation()) + newY*Math.cos(system.getZRotation()));
        rotX = rotX + system.getXScreenPos();
        rotY = rotY + system.getYScreenPos();
        return new Point2D.Float(rotX,rotY);
    }

    /**
     * Apply global drawing system to array
     * @param pts : point set to transform
     * @param system : drawing system to apply to point
     * @return transformed point array
     */
    public static Point2D[] applyDrawingSystem(DrawablePoint[] pts,DrawingSystem system) {
    	// Empty input gives an empty array.
    	Point2D[] transPts = new Point2D[pts.length];
    	for (int i=0; i<transPts.length;i++) {
    		transPts[i] = applyDrawingSystem(pts[i].getAbsX(), pts[i].getAbsY(), system);
    	}
    	return transPts;
    }
    
    /**
     * Inverse of applyDrawingSystem: gives the point in the absolute world coordinate from the drawing system parameters
     * @param xfin : transformed x coordinate of the point
     * @param yfin : transformed y coordinate of the point
     * @param system : drawing system to invert
     * @return : the DrawablePoint positioned in the absolute cartesian bi-dimensional user map coordinate system
     */
    protected static DrawablePoint unapplyDrawingSystem(float xfin, float yfin, DrawingSystem system) {
    	// Closed-form inverse of applyDrawingSystem: remove the screen shift, rotate by
    	// -zRotation, divide by each scale, then add the centre back. A zero scale divides by
    	// zero.
    	float xscr = system.getXScreenPos();
    	float yscr = system.getYScreenPos();
    	float sz =  (float) Math.sin(system.getZRotation());
    	float cz =  (float) Math.cos(system.getZRotation());
    	float xpos = system.getXPos();
    	float ypos = system.getYPos();
    	float xscale = system.getXScale();
    	float yscale = system.getYScale();
    	// Same as xpos + (cz*(xfin-xscr) + sz*(yfin-yscr)) / xscale, and for y: ypos +
    	// (cz*(yfin-yscr) - sz*(xfin-xscr)) / yscale.
    	float absX = -(sz*yscr-sz*yfin+cz*xscr-xpos*xscale-cz*xfin)/xscale;
    	float absY = -(cz*yscr-ypos*yscale-cz*yfin-sz*xscr+sz*xfin)/yscale;
    	return new DrawablePoint(absX, absY);
    }
    
    /**
     * Same as unapplyDrawingSystem but for arrays of points
     * @param pts : transformed points
     * @param system : drawing system to invert
     * @return : the array of DrawablePoint
     */
    public static DrawablePoint[] unapplyDrawingSystem(Point2D[] pts,DrawingSystem system) {
    	DrawablePoint[] transPts = new DrawablePoint[pts.length];
    	for (int i=0; i < pts.length;i++) {
    		// Screen coordinates are narrowed to float before inversion.
    		transPts[i] = unapplyDrawingSystem((float)pts[i].getX(), (float)pts[i].getY(), system);
    	}
    	return transPts;
    }
    
    /**
     * Getter for the x absolute position
     * @return x absolute position
     */
    public float getAbsX() {
        return absX;
    }

    /**
     * Getter for the y absolute position
     * @return y absolute position
     */
    public float getAbsY() {
        return absY;
    }
}
