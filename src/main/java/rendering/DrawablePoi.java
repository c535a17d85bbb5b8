package rendering;

import dbManager.JSONData;

import java.awt.geom.Point2D;

/**
 * Class containing a regular Point Of Interest, the equivalent of IconicItem
 */
public class DrawablePoi extends IconicItem {
	/**
	 * Constructor from a JSON object
	 * @param json : JSONData object containing a one-point points set
	 */
	public DrawablePoi(JSONData json) {
		// Reads the same JSON point list as every DrawableItem, here holding a single point.
		super(json);
	}

    /**
     * Constructor from an array of points
     * @param pts : point array in Point2D[]
     */
    public DrawablePoi(Point2D[] pts) {
        // DrawableItem copies the points into float DrawablePoints.
        super(pts);
    }
}
