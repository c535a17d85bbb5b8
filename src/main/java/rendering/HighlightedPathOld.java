/*
 * A polyline that follows a moving position along itself. isOver finds the segment near a given
 * point and stores its index in actPos and the point in curX and curY. getPoints then returns the
 * path from that stored point onward.
 */
package rendering;

import dbManager.Database;
import dbManager.JSONData;

import java.awt.geom.Point2D;

import shortPath.Direction;

public class HighlightedPathOld extends LinearItem {
	Direction[] dirs;
	int actPos = 0;
	float curX;
	float curY;
	
	public HighlightedPathOld(JSONData json) {
		super(json);
	}

	public HighlightedPathOld(Point2D[] pts) {
		super(pts);
	}
	
	public HighlightedPathOld(Point2D[] pts, Direction[] dirs) {
		super(pts);
		this.dirs = dirs;
	}

	public float pathLength() {
		float ln = 0;
		for (int i = 0; i < points.length-1; i++) {
			float dx = points[i].getAbsX()-points[i+1].getAbsX();
			float dy = points[i].getAbsY()-points[i+1].getAbsY();
			ln += Math.sqrt(dx*dx+dy*dy);
		}
		return ln;
	}
	
	public Point2D getLastPoint() {
		return new Point2D.Float(points[points.length-1].getAbsX(),points[points.length-1].getAbsY());
	}
	
	/**
	 * The scan starts at actPos and stops at the first miss after a hit, so beginAt ends at the
	 * last segment of the first run of close segments. The squared-distance test allows
	 * eps*eps+10. A miss everywhere resets actPos to 0.
	 */
	public boolean isOver(float x, float y, int eps) {
		int beginAt = -1;
		for (int i = actPos; i < points.length-1 && ((beginAt==-1)||(beginAt==i-1)); i++) {
			if (Database.segmentPointDistanceSquared(new int[] {(int) points[i].getAbsX(),(int)points[i].getAbsY()}, new int[] {(int)points[i+1].getAbsX(),(int)points[i+1].getAbsY()}, new int[] {(int)x,(int) y})[2] < eps*eps+10) {
				beginAt = i;
			}
		}
		if (beginAt > -1) {
			actPos = beginAt;
			curX = x;
			curY = y;
			return true;
		}
		actPos = 0;
		return false;
		
	}
	
	@Override
	public DrawablePoint[] getPoints() {
		// Slot 0 holds the point stored by the last successful isOver; before any such call, curX
		// and curY are 0.
		DrawablePoint[] ptsN = new DrawablePoint[points.length-actPos];
		ptsN[0] = new DrawablePoint(curX,curY);
		for (int i = actPos+1; i < points.length; i++) ptsN[i-actPos] = points[i];
		return ptsN;
	}
}
