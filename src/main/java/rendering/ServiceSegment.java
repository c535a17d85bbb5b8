/*
 * A DrawableSegment subtype with drawingOrder 101, the lowest of the segment classes here.
 */
package rendering;

import dbManager.JSONData;

import java.awt.geom.Point2D;

public class ServiceSegment extends DrawableSegment {

	public static final int drawingOrder = 101;

	public ServiceSegment(JSONData json) {
		super(json);
	}

	public ServiceSegment(Point2D[] pts) {
		super(pts);
	}

}
