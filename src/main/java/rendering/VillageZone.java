/*
 * A DrawableZone subtype, built from JSON or points, with drawingOrder 1.
 */
package rendering;

import dbManager.JSONData;

import java.awt.geom.Point2D;

public class VillageZone extends DrawableZone {
	
	public static final int drawingOrder = 1;

	public VillageZone(JSONData json) {
		super(json);
	}
	
	public VillageZone(Point2D[] pts) {
		super(pts);
	}	
	
}
