package shortPath;

import dbManager.Database;
import dbManager.JSONData;

import java.awt.geom.Point2D;

import rendering.HighlightedPath;

/**
 * The interface class to the module that manages the shortest path selection.
 *
 */

public class ShortestPath {
  protected int destSegId;
  protected Database db;
  protected Graph grp;
  protected HighlightedPath last;
  protected float xDest, yDest, xCur, yCur, rotCur;
  protected volatile boolean arrived = false;

  protected static final float[] mulCoeff = {0, 1, 1.444f, 1.857f,
      2.6f, 4.333f};

  protected volatile boolean ready = true, readyForANewPos = true;
  protected volatile HighlightedPath path;

  public ShortestPath(Database db, Graph grp) {
    this.db = db;
    this.grp = grp;
  }

  /**
   * Selects the shortest path between the user position and the designed
   * destination. A position update still being computed is waited for first.
   *
   * @param x
   *          x position of the destination
   * @param y
   *          y position of the destination
   */
  public synchronized void setDest(final float x, final float y) {
    last = null;
    ready = false;
    new Thread() {
      @Override
      public void run() {
        synchronized (ShortestPath.this) {
          ready = false;
          try {
            grp.process(x, y);
            ready = true;
            // If process throws, routing stops, as if the route had been cancelled.
            arrived = false;
          } catch (Exception e) {
            stopRouting();
          }
        }
      }
    }.start();
    xDest = x;
    yDest = y;
  }

  public void stopRouting() {
    arrived = true;
  }

  public boolean isReady() {
    return ready;
  }

  // Finalization, used to call garbage collector
  @Override
  protected void finalize() throws Throwable {
    super.finalize();
    System.gc();
  }

  public boolean isArrived() {
    return arrived;
  }

  /**
   * Set the user position. This method also updates all the data. It must be
   * fast, all the hard work is done in a side thread.
   */
  public void updatePos(float x, float y, float rot) {
    if (readyForANewPos) {
      readyForANewPos = false;
      xCur = x;
      yCur = y;
      rotCur = rot;
      new Thread() {
        public void run() {
          synchronized (ShortestPath.this) {
            try {
              // 625 is 25 squared, so a position within 25 units of the destination counts as arrival,
              // with no square root needed.
              if ((xCur - xDest) * (xCur - xDest) + (yCur - yDest) * (yCur - yDest) < 625) {

                stopRouting();
                path = null;
                last = null;
              }

              if (last != null && last.isEmpty()) {
                last = null;
              }
              // While the graph is being processed or after arrival, no path is shown.
              if (ready == false || arrived == true) {
                path = null;
                last = null;
                return;
              }

              if (last != null) {

                last.setUserPosition(xCur, yCur, rotCur, 5);
              }

              // Read before last can be replaced below, so it can be copied onto a newly computed
              // path.
              Point2D whereBack = last == null ? null : last.getWhereBack();

              // A new path is computed only when there is none or the user has left the current one by
              // more than 5.
              if (last == null || last.isOver(xCur, yCur, 5) == false) {

                ready = false;
                JSONData near = db.roundToStreet((int) xCur, (int) yCur, 5, 0, 0);
                if (near == null) {
                  last = null;
                } else {
                  int segId = near.getInteger("partId");

                  float xGraph = near.getFloat("nextPoint", "X")
                      - near.getFloat("beforePoint", "X");
                  float yGraph = near.getFloat("nextPoint", "Y")
                      - near.getFloat("beforePoint", "Y");
                  // atan2 gives a value in [-π, π], and adding 4π keeps it positive before the heading
                  // is subtracted.
                  double segAngle = Math.atan2(yGraph, xGraph) + 4 * Math.PI;
                  double dAngle = (segAngle - rotCur) % (2 * Math.PI);
                  // Java's % keeps the dividend's sign, so a negative remainder is shifted into [0,
                  // 2π).
                  if (dAngle < 0) {
                    dAngle += 2 * Math.PI;
                  }

                  // 1.57 and 4.71 are about π/2 and 3π/2, so a heading within 90° of the segment
                  // direction asks for the forward path.
                  if (Math.abs(dAngle) > 4.71 || Math.abs(dAngle) < 1.57) {
                    last = grp.getPath(xCur, yCur, segId, true);
                  } else {
                    last = grp.getPath(xCur, yCur, segId, false);
                  }

                }

                ready = true;

              }

              // Updating rendering
              if (last != null && last.isEmpty() == false) {
                if (whereBack != null)
                // If continued on the same way
                {
                  last.setWhereBack(whereBack);
                }
                path = last.duplicate();
              }
            } finally {
              readyForANewPos = true;
            }
          }
        }
      }.start();
    }

  }

  /**
   * Return the current path, null if there is none
   */
  public HighlightedPath getPath() {
    // After arrival or stopRouting, this returns null whatever path holds.
    if (arrived) {
      return null;
    }
    return path;
  }
}
