/*
 * A DrawableSegment subtype with drawingOrder 104, between the secondary and highway values here.
 */
package rendering;

import dbManager.JSONData;

import java.awt.geom.Point2D;

public class PrimarySegment extends DrawableSegment {

	public static final int drawingOrder = 104;

	public PrimarySegment(JSONData json) {
		super(json);
	}

	public PrimarySegment(Point2D[] pts) {
		super(pts);
	}

}
