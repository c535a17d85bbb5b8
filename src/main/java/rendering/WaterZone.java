/*
 * A DrawableZone subtype, built from JSON or points, with drawingOrder 3.
 */
package rendering;

import dbManager.JSONData;

import java.awt.geom.Point2D;

public class WaterZone extends DrawableZone {
	
	public static final int drawingOrder = 3;			
	

	public WaterZone(JSONData json) {
		super(json);
	}
	
	public WaterZone(Point2D[] pts) {
		super(pts);
	}	
	
}
