package rendering;

import dbManager.JSONData;

import java.awt.geom.Point2D;

/**
 * Class holding a segment of road
 */
public class DrawableSegment extends LinearItem {
	/**
	 * Constructor from a JSON object
	 * @param json : JSONData object containing a points set
	 */
	public DrawableSegment(JSONData json) {
		super(json);
	}

	/**
	 * Constructor from an array of points
	 * @param pts : point array in Point2D[]
	 */
	public DrawableSegment(Point2D[] pts) {
        super(pts);
    }
	
	/**
	 * Returns the first point
	 * @return points[0]
	 */
	public DrawablePoint get1() {
		// Each call clones the whole point array. Throws ArrayIndexOutOfBoundsException when there
		// are no points.
		return getPoints()[0];
	}
	
	/**
	 * Returns the second point
	 * @return points[1]
	 */
	public DrawablePoint get2() {
		// Needs at least two points.
		return getPoints()[1];
	}
}
