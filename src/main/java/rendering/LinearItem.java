/*
 * A drawable polyline that can test whether a point lies within epsilon of any of its consecutive
 * segments.
 */
package rendering;

import dbManager.JSONData;

import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

public class LinearItem extends DrawableItem {

	public LinearItem(JSONData json) {
		super(json);
	}
	
	public LinearItem(Point2D[] pts) {
		super(pts);
	}
	
	public LinearItem(DrawablePoint[] pts) {
		super(pts);
	}
	
	
	/**
	 * Checks each consecutive pair of points with Line2D.ptSegDist. A single point forms no
	 * segment, so it gives false, as an empty item does.
	 */
	public boolean isOver (float x, float y, float epsilon){
		if (points.length == 0) return false;
		float x1 = points[0].getAbsX(),y1 = points[0].getAbsY(),x2,y2;
		for (int i = 1; i < points.length; i++) {
			x2 = points[i].getAbsX();
			y2 = points[i].getAbsY();
			
			if (Line2D.ptSegDist(x1, y1, x2, y2, x, y) < epsilon) return true;
			
			x1 = x2;
			y1 = y2;
		}
		return false;
	}


	public boolean isEmpty(){
		return points.length == 0;
	}
	
	
}
