/*
 * Builds a directed road graph and answers shortest-route queries toward one destination.
 * addSegment records each edge twice, in the source vertex's real map and in the target vertex's
 * inverted map. process then runs Dijkstra backwards from the destination over the inverted edges.
 * It leaves in every reachable vertex its remaining distance and the routing segment and street of
 * its next edge. getPath needs a prior process call: it compares the two ways off the current
 * segment, then follows getNext from vertex to vertex, expanding each edge into points through the
 * database, until a seed vertex whose stored tail ends at the destination.
 */
package shortPath;

import dbManager.Database;
import dbManager.JSONData;

import java.awt.geom.Point2D;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.TreeMap;
import java.util.Vector;

import rendering.DrawingCache;
import rendering.HighlightedPath;

public class Graph {

	/**
	 * Each vertex of the graph, stored only once
	 */
	TreeMap<Vertex, Vertex> vertices;
	/**
	 * Supplies the Database used to snap the destination and to expand routing segments into
	 * points.
	 */
	DrawingCache cache;
	/**
	 * Destination of the latest process call.
	 */
	float xDest;
	float yDest;
	
	/**
	 * State of a vertex during the Dijkstra search
	 *
	 */
	class Vertex implements Comparable {

		/**
		 * Abscissa of the vertex
		 */
		protected float x;
		/**
		 * Ordinate of the vertex
		 */
		protected float y;
		/**
		 * Distance between this vertex and the target
		 */
		protected float distance;
		/**
		 * List of vertices for the forward path search
		 */
		protected HashMap<Vertex, EdgeData> real;
		/**
		 * List of vertices for the backward path search
		 */
		protected HashMap<Vertex, EdgeData> inverted;
		protected boolean exploredNW;
		protected boolean exploredNE;
		protected boolean exploredSW;
		protected boolean exploredSE;
		
		/**
		 * Routing segment and street of the edge this vertex leaves by toward the destination,
		 * written by process when the vertex is settled; seed vertices take the snapped segment's
		 * ids.
		 */
		protected int fromRsId;
		protected int fromStreetId;
		
		/**
		 * Null for ordinary vertices. For a seed of the latest search it holds the points from
		 * this vertex to the destination, and it is empty when the destination is the vertex
		 * itself.
		 */
		protected Point2D[] lastPoints;
		
		public Vertex(float x, float y) {
			this.x = x;
			this.y = y;
			// Infinity marks a vertex as not yet settled; process relies on this to skip stale
			// queue entries.
			distance = Float.POSITIVE_INFINITY;
			inverted = new HashMap<Vertex, EdgeData>();
			real = new HashMap<Vertex, EdgeData>();
			lastPoints = null;
			exploredSE = exploredNW = exploredSW = exploredNE = false;
		}
		
		public boolean isLastVertex() { return lastPoints != null; }
		
		public void setLastVertex(Point2D[] lastPoints) { this.lastPoints = lastPoints; }
		
		public void setLastVertexNoPoints() { setLastVertex(new Point2D[] { }); }
		
		public Point2D[] getLastPoints() { return lastPoints; }
		
		public void setFromRsId(int fromRsId) { this.fromRsId = fromRsId; }
		
		public int getFromRsId() { return fromRsId; }
		
		public void setFromStreetId(int fromStreetId) { this.fromStreetId = fromStreetId; }
		
		public int getFromStreetId() { return fromStreetId; }
		
		protected void finalize() throws Throwable {
			super.finalize();
			real.clear();
			inverted.clear();
		}
		
		public void addReal(Vertex v, float weight, int rsId, int streetId) {
			real.put(v, new EdgeData(weight, rsId, streetId));
		}
		
		public void addInverted(Vertex v, float weight, int rsId, int streetId) {
			inverted.put(v, new EdgeData(weight, rsId, streetId));
		}

		public void explore() {
		}

		/**
		 * process calls this on every vertex before each search. Clearing the tail as well ensures
		 * a seed from an earlier destination is never treated as the end of a walk.
		 */
		public void reset() {
			distance = Float.POSITIVE_INFINITY;
			lastPoints = null;
		}

		public boolean validDistance() {
			return ! Float.isInfinite(distance);
		}

		public void setDistance(float dst) {
			distance = dst;
		}
		
		public float getX() { return x; }
		
		public float getY() { return y; }

		/**
		 * Picks the real neighbour whose edge lies on a shortest path, that is, where this
		 * distance equals the neighbour's distance plus the edge weight within 0.1. Among several
		 * candidates the longest edge wins, and null is returned when none fits. Example: distance
		 * 50 and a neighbour at 30 over an edge of 20 give |-30-20+50| = 0, so that neighbour
		 * qualifies.
		 */
		public Vertex getNext() {
			Vertex vx = null;
			float diff = 0f;
			for (Map.Entry<Vertex, EdgeData> kv : real.entrySet()) {
				if ((Math.abs(-kv.getKey().getDistance() - kv.getValue().dist + distance) < 0.1) &&
						(kv.getValue().dist > diff)) {
					vx = kv.getKey();
					diff = kv.getValue().dist;
				}
			}
			return vx;
		}
		
		public float getDistance() {
			return distance;
		}
		
		public HashMap<Vertex, EdgeData> getInverted() {
			return inverted;
		}


		/**
		 * Positions within 0.1 on both axes compare equal, which lets the TreeMap merge nearly
		 * coincident endpoints. Otherwise x decides, and y decides only when x is within 0.1.
		 * Example: (1.0, 2.0) against (1.05, 5.0) has close x and a y lower by 3, so the result is
		 * -1.
		 */
		@Override
		public int compareTo(Object t) {
			if (!(t instanceof Vertex)) throw new ClassCastException();
			
			Vertex v2 = (Vertex) t;

			if (Math.abs(x - v2.x) < 0.1) {
				if (Math.abs(y - v2.y) < 0.1) {
					return 0;
				}
				if (y - v2.y <= -0.1) {
					return -1;
				}
				if (y - v2.y >= 0.1) {
					return 1;
				}
			}
			if (x - v2.x <= -0.1) {
				return -1;
			}
			if (x - v2.x >= 0.1) {
				return 1;
			}
			return 0;
		}

		@Override
		public boolean equals(Object t) {
			// Equality uses the same 0.1 tolerance. The neighbour HashMaps stay consistent because
			// addSegment only passes the single instance getVertex keeps for each position.
			return compareTo(t) == 0;
		}

	}

	/**
	 * Auxiliary class containing an edge (with cost) and a reference to a vertex
	 *
	 */
	class VertexDist implements Comparable {
		/**
		 * Current reference vertex
		 */
		public Vertex vertex;
		/**
		 * Distance from the origin of the search
		 */
		public float dist;
		public int rsId;
		public int streetId;

		/**
		 * Orders queue entries by accumulated distance so the PriorityQueue polls the nearest
		 * first. A vertex may be queued several times, and only its first poll counts.
		 */
		@Override
		public int compareTo(Object t) {
			if (!(t instanceof VertexDist)) {
				throw new ClassCastException();
			}
			VertexDist v2 = (VertexDist) t;
			return Float.valueOf(dist).compareTo(Float.valueOf(v2.dist));
		}

		public VertexDist(Vertex vertex, float dist, int rsId, int streetId) {
			this.vertex = vertex;
			this.dist = dist;
			this.rsId = rsId;
			this.streetId = streetId;
		}

	}
	
	/**
	 * Weight of one directed edge plus the routing segment and street it came from; process copies
	 * the ids into the vertex it settles through this edge.
	 */
	class EdgeData {
		
		public float dist;
		
		public int rsId;
		
		public int streetId;
		
		public EdgeData(float dist, int rsId, int streetId) {
			this.rsId = rsId;
			this.dist = dist;
			this.streetId = streetId;
		}
		
	}

	public Graph(DrawingCache cache) {
		this.vertices = new TreeMap<Vertex, Vertex>();
		this.cache = cache;
	}

	/**
	 * Canonicalizes a position: a probe Vertex finds any stored vertex within 0.1, so the first
	 * inserted coordinates stay and repeated calls return the same instance.
	 */
	protected Vertex getVertex(float x, float y) {
		Vertex v = new Vertex(x, y);
		if (! vertices.containsKey(v)) {
			vertices.put(v, v);
		}
		return vertices.get(v);
	}
	
	protected boolean hasVertex(float x, float y) {
		Vertex v = new Vertex(x, y);
		return vertices.containsKey(v);
	}
	
	public void exploreSquare(int id) {
		cache.needSquareItems(id);
	}

	/**
	 * Stores one directed edge from (x1,y1) to (x2,y2); a repeated pair of endpoints overwrites
	 * the earlier weight and ids.
	 */
	public void addSegment(float x1, float y1, float x2, float y2, float weight, int rsId, int streetId) {
		Vertex dest = getVertex(x2, y2); 
		Vertex from = getVertex(x1, y1);
		dest.addInverted(from, weight, rsId, streetId);
		from.addReal(dest, weight, rsId, streetId);
	}

	/**
	 * Initializes the queue with the first vertices
	 * 
	 * @param x
	 *            destination point abscissa
	 * @param y
	 *            destination point ordinate
	 * @return the queue holding the starting vertices of the search
	 */
	private PriorityQueue<VertexDist> initializeProcess(float x, float y) {
		PriorityQueue<VertexDist> queue = new PriorityQueue<VertexDist>();
		// A destination on an existing vertex starts the search there, with zero distance and an
		// empty tail.
		if (hasVertex(x, y)) {
			Vertex start = getVertex(x, y);
			start.setLastVertexNoPoints();
			queue.add(new VertexDist(start, 0f, 0, 0));
		} else {
			Database db = cache.getDB();
			// Otherwise the destination is snapped to a street. A missing routingSegmentID
			// surfaces as a NullPointerException and is rethrown as an IllegalArgumentException.
			JSONData segment = db.roundToStreet((int) x, (int) y, 25, 0, 0);
			int rsId;
			try {
				rsId = segment.getInteger("routingSegmentID");
			} catch (NullPointerException e) {
				throw new IllegalArgumentException("Destination in non-mapped area");
			}
			JSONData routingSeg = db.getRoutingSegment(rsId);
			Point2D pt1 = new Point2D.Float(routingSeg.getFloat("x1"), routingSeg.getFloat("y1"));
			Point2D pt2 = new Point2D.Float(routingSeg.getFloat("x2"), routingSeg.getFloat("y2"));
			Point2D dest = new Point2D.Float(segment.getFloat("X"), segment.getFloat("Y"));
			Point2D segPt1 = new Point2D.Float(segment.getFloat("beforePoint", "X"), segment.getFloat("beforePoint", "Y"));
			Point2D segPt2 = new Point2D.Float(segment.getFloat("nextPoint", "X"), segment.getFloat("nextPoint", "Y"));
			// These are one-element arrays so that distCur can alias whichever total is being
			// summed and be switched in the middle of the loop.
			double[] dist1 = { segPt1.distance(dest) };
			double[] dist2 = { segPt2.distance(dest) };
			JSONData segmentsDb = db.translate(pt1, pt2, rsId);
			Vector<Point2D> vecPoints1 = new Vector<Point2D>();
			Vector<Point2D> vecPoints2 = new Vector<Point2D>();
			Vector<Point2D> vecPointsCur = vecPoints1;
			double[] distCur = dist1;
			vecPoints1.add(pt1);
			// Walks the routing segment from pt1 to pt2. Pieces before the snapped piece extend
			// list 1 and dist1. The snapped piece, in either orientation, closes list 1 with dest
			// and opens list 2. Later pieces extend list 2 and dist2, so list 1 runs from pt1 to
			// dest and list 2 from dest to pt2.
			for (JSONData seg : segmentsDb.getArray()) {
				Point2D currPt1 = new Point2D.Float(seg.getFloat("x1"), seg.getFloat("y1"));
				Point2D currPt2 = new Point2D.Float(seg.getFloat("x2"), seg.getFloat("y2"));
				if ((currPt1.distance(segPt1) < 0.1 && currPt2.distance(segPt2) < 0.1) ||
						currPt1.distance(segPt2) < 0.1 && currPt2.distance(segPt1) < 0.1) {
					distCur = dist2;
					vecPointsCur.add(dest);
					vecPointsCur = vecPoints2;
					vecPointsCur.add(dest);
					vecPointsCur.add(currPt2);
				} else {
					vecPointsCur.add(currPt2);
					distCur[0] += currPt2.distance(currPt1);
				}
			}
			Point2D[] points1 = new Point2D[vecPoints1.size()];
			vecPoints1.copyInto(points1);
			Point2D[] points2 = new Point2D[vecPoints2.size()];
			// Reversed so that both tails end at the destination, because getPointsToDest appends
			// a tail last.
			Collections.reverse(vecPoints2);
			vecPoints2.copyInto(points2);
			// Bit 1 of OnlyWay seeds pt1 with dist1 and list 1; bit 2 seeds pt2 with dist2 and
			// list 2. With neither bit set the queue is empty and no vertex gets a distance.
			if ((routingSeg.getInteger("OnlyWay") & 1) != 0) {
				Vertex pt1Vert = getVertex((float)pt1.getX(), (float)pt1.getY());
				pt1Vert.setLastVertex(points1);
				queue.add(new VertexDist(pt1Vert, (float)dist1[0], rsId, segment.getInteger("objId")));
			}
			if ((routingSeg.getInteger("OnlyWay") & 2) != 0) {
				Vertex pt2Vert = getVertex((float)pt2.getX(), (float)pt2.getY());
				pt2Vert.setLastVertex(points2);
				queue.add(new VertexDist(pt2Vert, (float)dist2[0], rsId, segment.getInteger("objId")));
			}
		}
		return queue;
	}

	/**
	 * Computes the distance of every reachable vertex to the destination
	 * with a Dijkstra search along the inverted edges
	 * 
	 * @param x
	 *            destination point abscissa
	 * @param y
	 *            destination point ordinate
	 */
	public void process(float x, float y) {
		xDest = x;
		yDest = y;
		// Resetting first clears the distances and seed tails left by any earlier destination.
		for (Vertex v : vertices.keySet()) {
			v.reset();
		}
		PriorityQueue<VertexDist> queue = initializeProcess(x, y);
		while (! queue.isEmpty()) {
			VertexDist vd = queue.poll();
			// The first poll of a vertex carries its shortest distance; later stale entries fail
			// validDistance and are ignored.
			if (! vd.vertex.validDistance()) {
				vd.vertex.setDistance(vd.dist);
				vd.vertex.setFromRsId(vd.rsId);
				vd.vertex.setFromStreetId(vd.streetId);
				// Inverted edges lead to vertices that have a real edge into this one. Each such
				// vertex is offered this distance plus the edge weight, along with the edge's ids,
				// which become its fromRsId and fromStreetId.
				for (Map.Entry<Vertex, EdgeData> kv : vd.vertex.getInverted().entrySet()) {
					if (! kv.getKey().validDistance()) {
						queue.add(new VertexDist(kv.getKey(), vd.dist + kv.getValue().dist,
								kv.getValue().rsId, kv.getValue().streetId));
					}
				}
			}
		}
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		vertices.clear();
	}
	
	/**
	 * Returns the vertex's remaining distance, read before any walking, and with a null vect does
	 * nothing more. Otherwise it follows getNext until it reaches a seed vertex. On the way it
	 * appends each vertex position and the end of every translated piece of its edge, then appends
	 * the seed's tail. A point within 0.1 of the last one replaces it, and streetIds is grown or
	 * overwritten in step, so both vectors keep the same length.
	 */
	private double getPointsToDest(Vertex currVertex, Vector<Point2D> vect, Vector<Integer> streetIds) {
		double dist = currVertex.getDistance();
		if (vect != null) {
			Point2D currBeg = new Point2D.Float(currVertex.getX(), currVertex.getY());
			while (! currVertex.isLastVertex()) {
				if (vect.isEmpty() || (currBeg.distance(vect.lastElement()) > 0.1)) {
					vect.add(currBeg);
					streetIds.add(currVertex.getFromStreetId());
				} else {
					vect.setElementAt(currBeg, vect.size() - 1);
					streetIds.setElementAt(currVertex.getFromStreetId(), streetIds.size() - 1);
				}
				Vertex nextVertex = currVertex.getNext();
				Point2D currNext = new Point2D.Float(nextVertex.getX(), nextVertex.getY());
				// Expands the edge into pieces of its routing segment; only each piece's end point
				// is kept.
				JSONData translated = cache.getDB().translate(currBeg, currNext, currVertex.getFromRsId());
				for (JSONData seg : translated.getArray()) {
					Point2D toAdd = new Point2D.Float(seg.getFloat("x2"), seg.getFloat("y2"));
					if (vect.isEmpty() || (toAdd.distance(vect.lastElement()) > 0.1)) {
						vect.add(toAdd);
						streetIds.add(currVertex.getFromStreetId());
					} else {
						vect.setElementAt(toAdd, vect.size() - 1);
						streetIds.setElementAt(currVertex.getFromStreetId(), streetIds.size() - 1);
					}
				}
				currBeg = currNext;
				currVertex = nextVertex;
			}
			for (Point2D pt : currVertex.getLastPoints()) {
				if (vect.isEmpty() || (pt.distance(vect.lastElement()) > 0.1)) {
					vect.add(pt);
					streetIds.add(currVertex.getFromStreetId());
				} else {
					vect.setElementAt(pt, vect.size() - 1);
					streetIds.setElementAt(currVertex.getFromStreetId(), streetIds.size() - 1);
				}
			}
		}
		return dist;
	}
	
	/**
	 * Chooses between leaving the current segment through p1 or through p2. Each candidate costs
	 * three parts: the distance to that end, the routing-segment pieces beyond it up to pRs1 or
	 * pRs2, and that vertex's remaining distance from process. The winner's collected points take
	 * the segment's street id, and getPointsToDest appends the rest.
	 */
	protected HighlightedPath getPath(float xCur, float yCur, int segId, boolean forward) {
		Database db = cache.getDB();
		JSONData segData = db.getSegment(segId);
		JSONData rsData = db.getRoutingSegment(segData.getInteger("rsId"));
		Point2D current = new Point2D.Float(xCur, yCur);
		Point2D p1 = new Point2D.Float(segData.getFloat("x1"), segData.getFloat("y1"));
		Point2D p2 = new Point2D.Float(segData.getFloat("x2"), segData.getFloat("y2"));
		Point2D pRs1 = new Point2D.Float(rsData.getFloat("x1"), rsData.getFloat("y1"));
		Point2D pRs2 = new Point2D.Float(rsData.getFloat("x2"), rsData.getFloat("y2"));
		Vector<Point2D> vecPoint2 = new Vector<Point2D>();
		vecPoint2.add(current);
		vecPoint2.add(p2);
		double dist2 = p2.distance(current);
		boolean active2 = false;
		for (JSONData sg : db.translate(pRs1, pRs2, segData.getInteger("rsId")).getArray()) {
			// Pieces are skipped until one starts at p2; from then on every piece counts, covering
			// the stretch from p2 to pRs2.
			active2 = active2 || new Point2D.Float(sg.getFloat("x1"), sg.getFloat("y1")).distance(p2) < 0.1;
			if (active2) {
				Point2D newPt = new Point2D.Float(sg.getFloat("x2"), sg.getFloat("y2"));
				dist2 += vecPoint2.lastElement().distance(newPt);
				vecPoint2.add(newPt);
			}
		}
		// Only the distance is computed here; points are gathered later, for the winning side
		// only.
		dist2 += getPointsToDest(getVertex((float)pRs2.getX(), (float)pRs2.getY()), null, null);
		

		Vector<Point2D> vecPoint1 = new Vector<Point2D>();
		vecPoint1.add(current);
		vecPoint1.add(p1);
		double dist1 = p1.distance(current);
		boolean active1 = false;
		for (JSONData sg : db.translate(pRs2, pRs1, segData.getInteger("rsId")).getArray()) {
			active1 |= p1.distance(new Point2D.Float(sg.getFloat("x1"), sg.getFloat("y1"))) < 0.1;
			if (active1) {
				Point2D newPt = new Point2D.Float(sg.getFloat("x2"), sg.getFloat("y2"));
				dist1 += vecPoint1.lastElement().distance(newPt);
				vecPoint1.add(newPt);
			}
		}
		dist1 += getPointsToDest(getVertex((float)pRs1.getX(), (float)pRs1.getY()), null, null);
		// forward adds 30 to the p1 route, and otherwise 30 goes to the p2 route. Example: forward
		// with dist1 100 and dist2 120 makes dist1 130, so p2 wins. Ties also go to p2 because the
		// comparison below is strict.
		if (forward) dist1 += 30; else dist2 += 30;
		int onlyWay = segData.getInteger("OnlyWay");
		// A clear bit 2 forbids the p1 route and a clear bit 1 forbids the p2 route; null means
		// neither route is allowed.
		if ((onlyWay & 2) == 0) dist1 = Double.POSITIVE_INFINITY;
		if ((onlyWay & 1) == 0) dist2 = Double.POSITIVE_INFINITY;
		if (dist1 == Double.POSITIVE_INFINITY && dist2 == Double.POSITIVE_INFINITY) {
			return null;
		} else {
			if (dist1 < dist2) {
				Vector<Integer> vecStreetIds1 = new Vector<Integer>();
				// One street id is added per point already collected, so the two arrays passed to
				// HighlightedPath stay parallel.
				for (@SuppressWarnings("unused")Object obj : vecPoint1) vecStreetIds1.add(segData.getInteger("streetId"));
				getPointsToDest(getVertex((float)pRs1.getX(), (float)pRs1.getY()), vecPoint1, vecStreetIds1);
				Point2D[] pts = new Point2D[vecPoint1.size()];
				int[] streetIds = new int[vecStreetIds1.size()];
				vecPoint1.copyInto(pts);
				for (int i = 0; i < streetIds.length; i++) streetIds[i] = vecStreetIds1.get(i);
				return new HighlightedPath(pts, streetIds);
			} else {
				Vector<Integer> vecStreetIds2 = new Vector<Integer>();
				for (@SuppressWarnings("unused")Object obj : vecPoint2) vecStreetIds2.add(segData.getInteger("streetId"));
				getPointsToDest(getVertex((float)pRs2.getX(), (float)pRs2.getY()), vecPoint2, vecStreetIds2);
				Point2D[] pts = new Point2D[vecPoint2.size()];
				int[] streetIds = new int[vecStreetIds2.size()];
				vecPoint2.copyInto(pts);
				for (int i = 0; i < streetIds.length; i++) streetIds[i] = vecStreetIds2.get(i);
				return new HighlightedPath(pts, streetIds);
			}
		}
	}
	
}
