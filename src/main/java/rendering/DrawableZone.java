package rendering;

import dbManager.JSONData;

import java.awt.geom.Point2D;

/**
 * Class containing an arbitrary filled item
 */
public class DrawableZone extends FillItem {
	/**
	 * Constructor from a JSON object
	 * @param json : JSONData object containing a points set
	 */
	public DrawableZone(JSONData json) {
		// Reads the same JSON point list format as every DrawableItem.
		super(json);
	}
    
    /**
     * Constructor from an array of points
     * @param pts : point array of type Point2D
     */
    public DrawableZone(Point2D[] pts) {
        // DrawableItem copies the points as floats.
        super(pts);
    }
    
}
