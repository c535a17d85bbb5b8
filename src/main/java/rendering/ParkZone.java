/*
 * A DrawableZone subtype, built from JSON or points, with drawingOrder 4.
 */
package rendering;

import dbManager.JSONData;

import java.awt.geom.Point2D;

public class ParkZone extends DrawableZone {

	public static final int drawingOrder = 4;

	public ParkZone(JSONData json) {
		super(json);
	}

	public ParkZone(Point2D[] pts) {
		super(pts);
	}

}
