/*
 * A DrawableSegment subtype with drawingOrder 103, between the local and primary values here.
 */
package rendering;

import dbManager.JSONData;

import java.awt.geom.Point2D;

public class SecondarySegment extends DrawableSegment {

	public static final int drawingOrder = 103;
	
	public SecondarySegment(JSONData json) {
		super(json);
	}

	public SecondarySegment(Point2D[] pts) {
		super(pts);
	}

}
