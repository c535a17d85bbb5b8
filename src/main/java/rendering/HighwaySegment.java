/*
 * A DrawableSegment subtype whose drawingOrder is 105, the highest among the segment classes here.
 */
package rendering;

import dbManager.JSONData;

import java.awt.geom.Point2D;

public class HighwaySegment extends DrawableSegment {

	public static final int drawingOrder = 105;
	
	public HighwaySegment(JSONData json) {
		super(json);
	}

	public HighwaySegment(Point2D[] pts) {
		super(pts);
	}

}
