package rendering;

import dbManager.Database;
import dbManager.JSONData;

import java.lang.reflect.InvocationTargetException;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import shortPath.Graph;

/**
 * Class for caching areas and segments in closeby squares
 */
public class DrawingCache implements Runnable{
	/**
	 * Counts squares built from the database. Placeholders are not counted.
	 */
	public static int nSquaresVal=0;
	
	//Protected class for storing the structure of one square of memory
	protected class SquareCache {
		//ID and items for the area and segments
		public final int id;
		//Segments and areas in the same item
		public final DrawableItem[] items;
		
		//Needed for the threaded lock to request for the set straight away
		public SquareCache() {
			// Empty placeholder stored while the real square loads, so later requests see the id
			// as present and do not queue it again.
			this.id = 0;
			this.items = new DrawableItem[0];
		}
		
		//Loads the areas and segments of a square from the database
		public SquareCache(int id,Database db) {
			nSquaresVal++;
			this.id = id;
			JSONData areas[] = db.getAreasInSquare(id).getArray();
			JSONData data[] = db.getSegmentsInSquare(id).getArray();
			// Areas take the first slots and segments follow.
			items = new DrawableItem[data.length+areas.length];
			for (int i=0; i<areas.length;i++) {
				try {
					// The "type" field names a class in the rendering package, built through its
					// JSONData constructor. On any failure the slot stays null and the error is
					// only printed.
					items[i]=(DrawableItem) Class.forName("rendering."+areas[i].getString("type")).getConstructor(JSONData.class).newInstance(areas[i].getJSON("data"));
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
			}
			for (int i=0; i<data.length;i++) {
				try {
					items[areas.length+i]=(DrawableItem) Class.forName("rendering."+data[i].getString("type")).getConstructor(JSONData.class).newInstance(data[i].getJSON("data"));
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Weight by road Type applied to segment length in the graph. Type must be 0 to 5, and type 0
	 * costs nothing. Example: length 100 with type 2 costs 144.4.
	 */
	protected static final float[] mulCoeff = new float[] {0,1f,1.444f,1.857f,2.6f,4.333f};
	//Routing graph
	protected Graph graph;
	
	//Map square id to SquareCache objects
	protected Hashtable<Integer, SquareCache> cache;
	protected Database db;
	
	//Squares waiting to be loaded and their load state
	public static Stack<Integer> needs = new Stack<Integer>();
	/**
	 * Load flags indexed by square id. Ids from 11097 up have no flag, and hasSquare reports them
	 * as present.
	 */
	public static boolean[] ready = new boolean[11097];
	static {
		for (int i=0; i<ready.length; i++)
			ready[i] = false;
	}

	/**
	 * Constructor
	 * @param db : database to load squares and routing segments from
	 */
	public DrawingCache(Database db) {
		this.db = db;
		// The loader thread starts before the routing graph is filled, so squares can load while
		// segments are read.
		cache = new Hashtable<Integer,SquareCache>();
		//creates the graph
		graph = new Graph(this);
		//starts the needs thread
		(new Thread(this)).start();
		//registers this cache with the database
		db.SetDCache(this);
		
		//Fills the graph with the routing segments
		JSONData data[] = db.getRoutingSegments().getArray();
		for (int i=0; i<data.length;i++) {
			JSONData sg = data[i];
			float x1 = sg.getFloat("x1"); float y1 = sg.getFloat("y1");
			float x2 = sg.getFloat("x2"); float y2 = sg.getFloat("y2");
			float dist = sg.getFloat("Len");
			int ow = sg.getInteger("OnlyWay");
			int type = sg.getInteger("Type");
			int rsId = sg.getInteger("rsId");
			int streetId = sg.getInteger("streetId");
			// OnlyWay bit 1 adds the x1,y1 to x2,y2 direction and bit 2 the reverse. A value of 3
			// adds both, 0 adds neither.
			if ((ow&1)!=0)
				graph.addSegment(x1, y1, x2, y2, dist*mulCoeff[type], rsId, streetId);
			if ((ow&2)!=0)
				graph.addSegment(x2, y2, x1, y1, dist*mulCoeff[type], rsId, streetId);
		}
		
	}
	
	/**
	 * Getter for the Database object
	 * @return : the Database object
	 */
	public Database getDB() {
		return this.db;
	}
	
	/**
	 * Getter for the routing graph
	 * @return the routing graph
	 */
	public Graph getGraph() {
		return graph;
	}
	
	/**
	 * Static method to map the request to the square database
	 * @param p1 : first rectangle point
	 * @param p2 : second rectangle point
	 * @return : an array of the squares retrieval IDs
	 */
	protected static int[] getSquares(DrawablePoint p1, DrawablePoint p2) {
		int minX,maxX,minY,maxY;
		if (p1.getAbsX() < p2.getAbsX()) {
			minX = (int) p1.getAbsX();
			maxX = (int) p2.getAbsX();
		} else {
			minX = (int) p2.getAbsX();
			maxX = (int) p1.getAbsX();
		}
		if (p1.getAbsY() < p2.getAbsY()) {
			minY = (int) p1.getAbsY();
			maxY = (int) p2.getAbsY();
		} else {
			minY = (int) p2.getAbsY();
			maxY = (int) p1.getAbsY();
		}
		Vector<Integer> squares = new Vector<Integer>();
		// Shifts by 32000 so coordinates from -32000 upward fall into 1000-unit cells; the id is
		// 7000 + column*64 + row. Example: (500,-1500) gives column 32, row 30, id 9078.
		int xBeg = (minX+32000)/1000;
		int xEnd = (maxX+32000)/1000;
		int yBeg = (minY+32000)/1000;
		int yEnd = (maxY+32000)/1000;
		// Both ends are inclusive, so a rectangle inside one cell returns one id.
		for (int i=xBeg; i<=xEnd; i++)
			for (int j=yBeg; j<=yEnd; j++)
				squares.add(7000+i*64+j);
		int[] retSquares = new int[squares.size()];
		for (int i=0; i<squares.size(); i++)
			retSquares[i]=squares.get(i);
		return retSquares;
	}

	/**
	 * Request a Drawable set for one square
	 * @param sq : SQL-styled square request id
	 * @return : DrawableItem vector
	 */
	protected DrawableItem[] getSquareItems(int sq) {
		// Check and insert happen under one lock, so only the first request queues a square. Until
		// it loads, callers get the placeholder's empty array.
		synchronized (cache) {
			if (!hasSquare(sq)) {
				cache.put(sq, new SquareCache());
				needs.push(sq);
			}
			// Ids from 11097 up are never queued and have no placeholder, so they give no items.
			return cache.containsKey(sq) ? cache.get(sq).items : new DrawableItem[0];
		}
	}
	
	/**
	 * Asks if a square is stored in the cache
	 * @param sq : SQL-styled square request id
	 * @return : true/false if the request was successful or not
	 */
	public boolean hasSquare(int sq) {
		// Ids beyond the ready array are reported as present and are never queued. getSquareItems
		// gives them no items.
		if (sq>=ready.length)
			return true;
		synchronized (cache) {
			return cache.containsKey(sq);
		}
	}
	
	/**
	 * Request to the cache for the set of a squareid
	 * @param sq : SQL-styled square request id
	 * @return : DrawableItem vector
	 */
	public DrawableItem[] needSquareItems(int sq) {
		// Polls every 20 ms until the loader marks the square ready, then returns the loaded
		// items.
		getSquareItems(sq);
		while(!ready[sq]) {
			try {
				Thread.sleep(20);
			} catch (InterruptedException ex) {
				Logger.getLogger(DrawingCache.class.getName()).log(Level.SEVERE, null, ex);
			}
		}
		return getSquareItems(sq);
	}
	
	/**
	 * Returns the items of all squares covering the rectangle, sorted by drawing order
	 */
	public DrawableItem[] getRectangle(DrawablePoint p1, DrawablePoint p2) {
		Vector<DrawableItem> items = new Vector<DrawableItem>();
		// Does not wait: squares still loading contribute nothing until a later call.
		for (int sq : getSquares(p1, p2)) {
			for (DrawableItem di : getSquareItems(sq)) {
				items.add(di);
			}
		}
        // Collections.sort is stable, so items of equal rank keep their square order and, within a
        // square, areas stay before segments.
        Collections.sort(items, new DrawableItemComparator());
		DrawableItem[] its = new DrawableItem[items.size()];
		items.copyInto(its);
		return its;
	}
	
	/**
	 * Needs thread to complete the needs at the end of the queue
	 */
	public void run() {
		// Takes the most recent request first. The square is built outside the cache lock, then
		// replaces its placeholder before the ready flag is set.
		while (true) {		
			if (!needs.isEmpty()) {
				int sq = 0;
				synchronized(needs) {
					sq = needs.pop();
				}
				SquareCache square = new SquareCache(sq,db);
				synchronized (cache) {
					cache.put(sq, square);
				}
				synchronized(ready) {
					ready[sq]=true;
				}
			}
		}
		
	}
}
