package rendering;

import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A drawablePath is a special kind of a polygonal line, which is a set of segments (with only endpoints)
 * This kind of items requires no real extrapolation
 */
public class HighlightedPath extends LinearItem {
	
	//References to the street corresponding to the path
	private int[] streetIds;
	
	// Gives the user direction
	public enum Direction {Unknown, Forward, Back, Left, Right, Arrived};

	// Class containing pathfinder info
	public static class DirectionInfo {
		public Direction dir;
		public float dist;
		public int streetId;
		public Point2D where;
		public Point2D whereBack;
		
		/**
		 * Unknown and any unmatched value give an empty string.
		 */
		public String dirToString() {
			switch (dir) {
				case Unknown : return "";
				case Forward : return "Go forward";
				case Back : return "Turn back";
				case Left : return "Turn left";
				case Right : return "Turn right";
				case Arrived : return "You arrived";
				default : return "";
			}
		}
	}
	
	//Current user rotation
	private float rotCur;
	private Point2D whereBack = null;
	
	//False while the next direction is being computed
	public boolean nextDirReady = true;
	private DirectionInfo nextDir = null;
	
	//Constructor from points and street ids
	public HighlightedPath(Point2D[] pts,int[] streetIds) {
		// streetIds[i] belongs to points[i], so streetIds must be at least as long as points.
		super(Arrays.copyOf(pts, pts.length));
		this.streetIds = Arrays.copyOf(streetIds, streetIds.length);
		whereBack=null;
	}
	
	/**
	 * The new path shares the whereBack and nextDir objects passed in.
	 */
	public HighlightedPath(DrawablePoint[] pts,int[] streetIds,Point2D whBack,DirectionInfo nxtDir) {
		super(Arrays.copyOf(pts, pts.length));
		this.streetIds = Arrays.copyOf(streetIds, streetIds.length);
		whereBack = whBack;
		nextDir = nxtDir;
	}
	
    /**
     * Getter for the last point in the HighlightedPath set
     */
	public DrawablePoint getLastPoint() {
		// Throws on an empty path.
		return points[points.length-1];
	}
	
	/**
	 * Method for changing the user position in relative coordinates to the points position
	 * @param x : x user relative newPosition
	 * @param y : y user relative newPosition
	 * @param rot : user rotation written in degrees
	 * @param epsilon : epsilon threshold error in user unit
	 */
	public void setUserPosition(float x,float y,float rot,float epsilon) {
		if (isEmpty()) return;
		
		//Gets the first points
		float x1 = points[0].getAbsX(), y1 = points[0].getAbsY();
		for (int i=1; i<points.length;i++) {
			//Gathers each subsequent segment point and calculate it's distance to the point
			float x2 = points[i].getAbsX(), y2 = points[i].getAbsY();
			//If reaches first epsilon segment to be under epsilon distance of the point, stops iteration
			if (Line2D.ptSegDist(x1, y1, x2, y2, x, y)<epsilon) {
				// The matched segment's start is replaced by the user position and all earlier
				// points are dropped. streetIds are trimmed the same way.
				deletePointsBefore(i-1,new DrawablePoint(x,y));
				rotCur = rot;
				prepareNextDirection();
				return;
			}
			//Shift to the next point
			x1 = x2; y1 = y2;
		}
		// The user is farther than epsilon from every segment. The path is cleared, and
		// prepareNextDirection then returns at once, leaving the old nextDir.
		points = new DrawablePoint[0];
		rotCur = rot;
		prepareNextDirection();
	}
	
	
	/**
	 * Deletes all points before index points[idx] for keeping the linking user to the path
	 * Then sets the first point to be newPosition
	 * @param idx : points to backcut from
	 * @param newPosition : the new position of the user, beeing the first retained point
	 */
	private void deletePointsBefore(int idx,DrawablePoint newPosition) {
		if (idx<points.length) {
			// Example: 5 points and idx 2 leave 3 points: newPosition, then old points 3 and 4.
			DrawablePoint[] newPoints = new DrawablePoint[points.length-idx];
			int[] newStreetIds =  new int[points.length-idx];
			newPoints[0] = newPosition;
			newStreetIds[0] = streetIds[idx];
			for (int i=1; i<newPoints.length;i++) {
				newPoints[i] = points[i+idx];
				newStreetIds[i] = streetIds[i+idx];
			}
			points = newPoints;
			streetIds = newStreetIds;
		} else {
			throw new ArrayIndexOutOfBoundsException();
		}
	}
	
	/**
	 * Creates the next direction to throw
	 */
	private void prepareNextDirection() {
			if (points.length==0) return;
			// Stays false while nextDir is rebuilt, and getWhereBack waits on it. Every later
			// return sets it back to true.
			nextDirReady = false;
			if (streetIds.length==0) {
				nextDir = null;
				nextDirReady = true;
				return;
			}
			
			//Gets the first non-epsilon segment
			nextDir = new DirectionInfo();
			
			if (points.length>=2) {
				DrawablePoint pt0 = new DrawablePoint(points[1].absX,points[1].absY);	
				float xGraph = 0, yGraph = 0;
				// The vector runs from a later point back to points[1]. The walk stops at a street
				// change, at 5 units away (25 squared), or at the path end.
				int idRef = 1;
				while (idRef<points.length)
					if (streetIds[1]!=streetIds[idRef] || xGraph*xGraph+yGraph*yGraph>=25) {
						break;
					} else {
						xGraph = pt0.absX - points[idRef].absX;
						yGraph = pt0.absY - points[idRef].absY;
						idRef++;
					}
				// Degrees shifted by 90 and wrapped before conversion. Example: rot 0 gives 90
				// degrees, about 1.571 rad.
				double rotCurRad = ((rotCur+450)%360)/180f*Math.PI;
				// Adding 4*pi makes the angle positive before the modulo.
				double segAngle = Math.atan2(yGraph,xGraph)+4*Math.PI;
				double dAngle = (segAngle-rotCurRad)%(2*Math.PI);
				if (dAngle<0) dAngle += 2*Math.PI;
				// 1.57 and 4.71 are close to pi/2 and 3*pi/2, so this means within about a quarter
				// turn of that vector. The first such call records the spot; later calls report
				// Back once the user is 10 or more units from it.
				if (Math.abs(dAngle) < 1.57 || Math.abs(dAngle) > 4.71) {
					if (whereBack==null) {
						whereBack = new Point2D.Float(pt0.absX,pt0.absY);
					} else {
						if (whereBack.distance(pt0.absX, pt0.absY)>=10) {
							nextDir.dir = Direction.Back;
							nextDir.dist = 10;
							nextDir.streetId = streetIds[0];
							// The reported spot is truncated to whole units.
							nextDir.where = new Point2D.Float((int) pt0.absX, (int) pt0.absY);
							nextDirReady = true;
							nextDir.whereBack = whereBack;
							return;
						}
					}
				} else {
					// Leaving that sector clears the recorded spot.
					whereBack = null;
				}
			}
			
			float dist = 0;
			int sIdBase = streetIds[0];
			// Adds up length until the first point whose street differs from the first one; the
			// turn is announced there. The loop stops before the last point so points[i+1] exists.
			for (int i=1;i<points.length-1;i++) {
				dist += Math.sqrt((points[i].absX-points[i-1].absX)*(points[i].absX-points[i-1].absX)
							+(points[i].absY-points[i-1].absY)*(points[i].absY-points[i-1].absY));
				if (streetIds[i]!=sIdBase) {
					nextDir.dist = dist;
					nextDir.dir = Direction.Unknown;
					// Headings of the incoming and outgoing segments, each taken from the reversed
					// vector. Adding 2*pi keeps them positive.
					double anglestart = 2*Math.PI+Math.atan2(points[i-1].absY-points[i].absY,points[i-1].absX-points[i].absX),
						angleend = 2*Math.PI+Math.atan2(points[i].absY-points[i+1].absY,points[i].absX-points[i+1].absX);
					double endstart = angleend-anglestart;
					// Wraps the difference into [0, 2*pi).
					while (!(endstart>=0 && endstart<2*Math.PI)) {
						if (endstart<0) { endstart += 2*Math.PI; }
						else if (endstart>=2*Math.PI) { endstart -= 2*Math.PI; }
					}
					// Below pi minus 0.35 the turn is Left, from it on Right, and within 0.35 of
					// straight on (0 or 2*pi) Forward.
					if (endstart<Math.PI-0.35 && endstart>0.35) {
							nextDir.dir = Direction.Left;
					} else if (endstart>=Math.PI-0.35 && endstart<2*Math.PI-0.35) {
							nextDir.dir = Direction.Right;
					} else nextDir.dir = Direction.Forward;
					
					nextDir.streetId = streetIds[i];
					nextDir.where = new Point2D.Float(points[i].absX,points[i].absY);
					nextDir.whereBack = whereBack;
					nextDirReady = true;
					return;
				}
			}
			// No street change was found, so the distance runs to the final point and the
			// direction is Arrived.
			dist += Math.sqrt((points[points.length-1].absX-points[points.length-2].absX)*(points[points.length-1].absX-points[points.length-2].absX)
					+(points[points.length-1].absY-points[points.length-2].absY)*(points[points.length-1].absY-points[points.length-2].absY));
			nextDir.dir = Direction.Arrived;
			nextDir.dist = dist;
			nextDir.streetId = sIdBase;
			nextDir.where = new Point2D.Float(points[points.length-1].absX,points[points.length-1].absY);
			nextDir.whereBack = whereBack;
			nextDirReady = true;
	}
	
	/**
	 * Copies the fields into the caller's object and returns false while no direction exists.
	 * whereBack comes from the path, not from nextDir.
	 */
	public boolean getNextDirection(DirectionInfo dInfo) {
		if (nextDir==null)
			return false;
		dInfo.dir = this.nextDir.dir;
		dInfo.dist = this.nextDir.dist;
		dInfo.streetId = this.nextDir.streetId;
		dInfo.where = this.nextDir.where;
		dInfo.whereBack = this.whereBack;
		return true;
	}
	
	/**
     * Creates a copy of this path
     * @return new HighlightedPath
     */
	public HighlightedPath duplicate() {
		// The copy shares nextDir and whereBack with this path. getWhereBack first waits for any
		// direction still being computed.
		return new HighlightedPath(points,this.streetIds,this.getWhereBack(),this.nextDir);
	}

	/**
	 * Getter for WhereBack item, waits until the next direction is ready
	 * @return the point where the user turned back
	 */
	public Point2D getWhereBack() {
		// Sleeps in 1 ms steps while prepareNextDirection runs.
		while (!nextDirReady)
			try {
				Thread.sleep(1);
			} catch (InterruptedException ex) {
				Logger.getLogger(HighlightedPath.class.getName()).log(Level.SEVERE, null, ex);
			}
		return whereBack;
	}

	/**
	 * Setter for whereBack
	 * @param whereBack
	 */
	public void setWhereBack(Point2D whereBack) {
		this.whereBack = whereBack;
	}
}
