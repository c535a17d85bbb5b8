package rendering;

import dbManager.JSONData;

import java.awt.geom.Point2D;

/**
 * Declares its own drawingOrder of 1. DrawableItemComparator also ranks ground zones 1, the lowest
 * of the zones.
 */
public class GroundZone extends DrawableZone {
	//Drawing order of ground zones
	public static final int drawingOrder = 1;

	/**
	 * Constructor from a JSON object
	 * @param json : JSONData object containing a points set
	 */
	public GroundZone(JSONData json) {
		super(json);
	}
	
	/**
     * Constructor from an array of points
     * @param pts : point array of type Point2D
     */
    public GroundZone(Point2D[] pts) {
        super(pts);
    }
}
