package rendering;

import dbManager.JSONData;

import java.awt.geom.Point2D;

/**
 * Class containing a filled item
 */
public class FillItem extends DrawableItem {
	/**
	 * Constructor from a JSON object
	 * @param json : JSONData object containing a points set
	 */
	public FillItem(JSONData json) {
		// Reads the same JSON point list as DrawableItem. FillItem adds no state.
		super(json);
	}
    /**
     * Constructor from an array of points
     * @param pts : point array of type Point2D
     */
    public FillItem(Point2D[] pts) {
        super(pts);
    }
}
