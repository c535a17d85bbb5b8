/*
 * A DrawableZone subtype, built from JSON or points, with drawingOrder 2.
 */
package rendering;

import dbManager.JSONData;

import java.awt.geom.Point2D;

public class IndustrialZone extends DrawableZone {
	
	public static final int drawingOrder = 2;

	public IndustrialZone(JSONData json) {
		super(json);
	}
	
	public IndustrialZone(Point2D[] pts) {
		super(pts);
	}
	
}
