/*
 * Checks routing on the shipped map. The tests cover Graph paths from a fixed position, turn
 * instructions from HighlightedPath as the position moves along it, and ShortestPath, whose
 * isReady, getPath and isArrived are polled while positions are fed in.
 */
package shortPath;

import static org.junit.Assert.*;

import dbManager.Database;

import java.awt.geom.Point2D;
import java.util.concurrent.Semaphore;

import org.junit.BeforeClass;
import org.junit.Test;

import rendering.DrawablePoint;
import rendering.DrawingCache;
import rendering.HighlightedPath;
import rendering.HighlightedPath.Direction;
import rendering.HighlightedPath.DirectionInfo;

/**
 * Routes on the shipped map (target/map.ssd): Main Street runs west-east at y = 4130, Mill
 * Street south-north at x = -3100, Hill Lane west-east at y = 4450.
 */
public class RouteTest {
    static Database db;
    static Graph graph;

    @BeforeClass
    public static void openMap() {
        db = new Database("target/map.ssd");
        graph = new DrawingCache(db).getGraph();
    }

    /**
     * Moves the user on the path and returns the next instruction, failing if there is none.
     */
    static DirectionInfo next(HighlightedPath path, float x, float y, float rot) {
        path.setUserPosition(x, y, rot, 20);
        DirectionInfo info = new DirectionInfo();
        assertTrue(path.getNextDirection(info));
        return info;
    }

    @Test
    public void routeTurnsRightThenLeftAndEndsAtTheDestination() {
        // Prepares the graph for the destination (-3250, 4450) on Hill Lane before getPath is
        // asked.
        graph.process(-3250, 4450);
        // Heading west on Main Street, segment 9 (-2800, 4130)-(-2500, 4130).
        HighlightedPath path = graph.getPath(-2626, 4130, 9, false);
        assertNotNull(path);
        DrawablePoint last = path.getLastPoint();
        assertEquals(-3250, last.getAbsX(), 0.5);
        assertEquals(4450, last.getAbsY(), 0.5);

        DirectionInfo info = next(path, -2626, 4130, 90);
        assertEquals(Direction.Right, info.dir);
        assertEquals(new Point2D.Float(-3100, 4130), info.where);
        // 474 is the distance along Main Street from x -2626 to the corner at x -3100.
        assertEquals(474, info.dist, 1);

        info = next(path, -3100, 4300, 0);
        assertEquals(Direction.Left, info.dir);
        assertEquals(new Point2D.Float(-3100, 4450), info.where);

        // From x -3200 on Hill Lane the end at x -3250 is 50 away, so the next instruction is
        // arrival.
        info = next(path, -3200, 4450, 90);
        assertEquals(Direction.Arrived, info.dir);
        assertEquals(50, info.dist, 1);
    }

    @Test
    public void goingStraightOnOntoAnotherStreetIsForward() {
        // Each point carries a street id. The change from street 1 to 2 at (300, 0) is the only
        // place for an instruction, and the line does not bend there.
        HighlightedPath path = new HighlightedPath(new DrawablePoint[]{new DrawablePoint(0, 0), new DrawablePoint(100, 0),
            new DrawablePoint(200, 0), new DrawablePoint(300, 0), new DrawablePoint(400, 0)}, new int[]{1, 1, 1, 2, 2}, null, null);
        DirectionInfo info = next(path, 10, 0, 270);
        assertEquals(Direction.Forward, info.dir);
        assertEquals(new Point2D.Float(300, 0), info.where);
    }

    @Test
    public void shortestPathFollowsThePositionUntilArrival() throws InterruptedException {
        ShortestPath spath = new ShortestPath(db, graph);
        spath.setDest(-3250, 4450);
        HighlightedPath path = null;
        // Positions are sent only while isReady, and the path is polled every 20 ms for up to 5
        // seconds.
        for (int i = 0; i < 250 && path == null; i++) {
            if (spath.isReady())
                spath.updatePos(-2626, 4130, 90);
            Thread.sleep(20);
            path = spath.getPath();
        }
        assertNotNull(path);
        assertEquals(-3250, path.getLastPoint().getAbsX(), 0.5);
        assertFalse(spath.isArrived());

        // Reporting a position 10 units from the destination must end in arrival, after which
        // getPath gives null.
        for (int i = 0; i < 250 && !spath.isArrived(); i++) {
            spath.updatePos(-3240, 4450, 90);
            Thread.sleep(20);
        }
        assertTrue(spath.isArrived());
        assertNull(spath.getPath());
    }

    @Test
    public void onePositionUpdateIsComputedAtATime() {
        ShortestPath spath = new ShortestPath(db, graph);
        spath.stopRouting();
        // Holding spath's lock keeps out any other thread that synchronizes on it, so the flag
        // cleared by updatePos cannot be set again before it is read. The lock is reentrant, so
        // updatePos still runs on this thread.
        synchronized (spath) {
            spath.updatePos(-2626, 4130, 90);
            assertFalse(spath.readyForANewPos);
        }
    }

    @Test
    public void aNewDestinationIsNotReadyUntilItsGraphIsProcessed() throws Exception {
        // Street lookups wait for a permit while gate is set, in the order they were asked.
        final Semaphore gate = new Semaphore(0, true);
        final boolean[] gated = {false};
        Database slow = new Database("target/map.ssd") {
            @Override
            public dbManager.JSONData roundToStreet(int x, int y, int eps, int lastSegID, int lastStreetID) {
                if (gated[0])
                    gate.acquireUninterruptibly();
                return super.roundToStreet(x, y, eps, lastSegID, lastStreetID);
            }
        };
        final ShortestPath spath = new ShortestPath(slow, new DrawingCache(slow).getGraph());
        spath.setDest(-3250, 4450);
        for (int i = 0; i < 250 && !spath.isReady(); i++)
            Thread.sleep(20);
        gated[0] = true;
        // This update's street lookup blocks at the gate, and the loop below waits until it is
        // parked there.
        spath.updatePos(-2626, 4130, 90);
        while (!gate.hasQueuedThreads())
            Thread.sleep(5);
        // setDest runs on a thread of its own so that this thread can go on to release the gate.
        new Thread() {
            public void run() {
                spath.setDest(-2900, 4130);
            }
        }.start();
        // Gives setDest time to start before the blocked update is let through.
        Thread.sleep(100);
        gate.release();
        // The position update has ended; the new destination's processing waits at the gate.
        while (!gate.hasQueuedThreads())
            Thread.sleep(5);
        Thread.sleep(300);
        // The new destination's lookup is still held at the gate, so isReady must stay false.
        assertFalse(spath.isReady());

        gated[0] = false;
        // The surplus permits free any lookup still queued once gating is off.
        gate.release(10);
        HighlightedPath path = null;
        for (int i = 0; i < 250 && (path == null || path.getLastPoint().getAbsX() != -2900); i++) {
            if (spath.isReady())
                spath.updatePos(-2626, 4130, 90);
            Thread.sleep(20);
            path = spath.getPath();
        }
        assertEquals(-2900, path.getLastPoint().getAbsX(), 0.5);
    }
}
