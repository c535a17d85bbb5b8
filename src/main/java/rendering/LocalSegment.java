/*
 * A DrawableSegment subtype, built from JSON or points, with drawingOrder 102.
 */
package rendering;

import dbManager.JSONData;

import java.awt.geom.Point2D;

public class LocalSegment extends DrawableSegment {

	public static final int drawingOrder = 102;

	public LocalSegment(JSONData json) {
		super(json);
	}

	public LocalSegment(Point2D[] pts) {
		super(pts);
	}

}
