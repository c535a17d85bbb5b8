/*
 * A DrawableItem subtype, built from JSON or points, with drawingOrder 200.
 */
package rendering;

import dbManager.JSONData;

import java.awt.geom.Point2D;

public class IconicItem extends DrawableItem {
	
	public static final int drawingOrder = 200;

	public IconicItem(JSONData json) {
		super(json);
	}
	
	public IconicItem(Point2D[] pts) {
		super(pts);
	}
	
}
