package rendering;

import dbManager.JSONData;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.util.Comparator;

/**
 * A generic item to draw with a DrawingSystem
 * Holds the points shared by all drawable items
 */
public class DrawableItem {
	/**
	 * Comparator class between 2 DrawableItem
	 */
	public class DrawableItemComparator implements Comparator {
		/**
		 * Orders by the drawingOrder field. If either argument is not a DrawableItem, the pair
		 * compares as equal.
		 */
		public int compare(Object o1, Object o2) {
			// both really are DrawableItem
			if (o1 instanceof DrawableItem && o2 instanceof DrawableItem) {
				DrawableItem first = (DrawableItem) o1;
				DrawableItem second = (DrawableItem) o2;
				// compares drawing order
				return first.drawingOrder - second.drawingOrder;
			}
			// Mixed or foreign objects are treated as equal rather than rejected.
			return 0;
		}
	}

	// Drawing order of the object (default is 0 for not defined)
	public static final int drawingOrder = 0;

	// points that define this drawable item.
	protected DrawablePoint[] points;

    /**
     * Draws this item with the given theme
     * @param system : drawing system to transform the points with
     * @param theme : theme to apply these items with
     * @param grap : Graphics2D to apply
     */
    public void drawnRepresentation(DrawingSystem system,ITheme theme, Graphics2D grap) {
    	// The theme decides how this item looks, using the system's transform and the given
    	// Graphics2D.
    	theme.themize(this,system,grap);
    }
    
    //------------------------------------------------ SELF-VISIBILITY-DRAWING-----------------------------------------
    
    /**
     * Method called to obtain the transformed coordinates for this item
     * @param system : drawing system to get point transformation
     * @return Drawable points modified by a DrawingSystem transform
     */
    public Point2D[] getTransformedItem(DrawingSystem system) {
        	// getPoints returns a clone, so transforming never touches the stored array.
        	return DrawablePoint.applyDrawingSystem(getPoints(),system);
    }
    
    /**
     * Item constructor from a series of points
     * @param pts : point array in Point2D[]
     */
    public DrawableItem(Point2D[] pts) {
    	// Coordinates are narrowed to float. An empty array gives an item with no points.
    	points = new DrawablePoint[pts.length];
    	for (int i=0; i<pts.length;i++)
    		points[i] = new DrawablePoint((float)pts[i].getX(),(float)pts[i].getY());
    }
    
    /**
     * Item constructor from a series of points
     * @param pts : points as a DrawablePoint array
     */
    public DrawableItem(DrawablePoint[] pts) {
    	// Keeps the caller's array itself, not a copy, so later changes to it show up in this
    	// item.
    	points = pts;
    }    
   
	/**
	 * Item constructor from a JSONData object
	 * Expects a JSONData object containing a points set as:
	 * [
	 * 	{X: 0, Y : 1},
	 * 	{X: 1, Y : 2},
	 * 	{X: 3, Y : 4}
	 * ...
	 * ]
	 * @param json
	 */
	public DrawableItem(JSONData json) {
		// Every array entry must carry float fields X and Y.
		JSONData[] jpts = json.getArray();
		points = new DrawablePoint[jpts.length];
		for (int i=0; i<jpts.length;i++)
			points[i] = new DrawablePoint(jpts[i].getFloat("X"),jpts[i].getFloat("Y"));
	}
    
    /**
     * Getter for all the polygonal points as DrawablePoint
     * @return clone of the polygonal points array
     */
    public DrawablePoint[] getPoints() { return points.clone();}
    
}
