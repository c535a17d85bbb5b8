/**
 * This class handles only the zoom value
 */
public class Zoom {

    /**
     * Zoom levels from most to least magnified. Index 0 is 2 and the last is 0.04.
     */
    protected final float[] zooms = new float[]{2, 1, 0.67f, 0.33f, 0.2f, 0.15f, 0.10f, 0.08f, 0.04f};
    protected int zoomId;
    /**
     * The starting level, index 3, gives 0.33.
     */
    protected final int DEF_ZOOM = 3;

    public Zoom() {
        zoomId = DEF_ZOOM;
    }

    /**
     * Returns the zoom in "float" format
     * @return the current zoom value
     */
    public float getActualZoom() {
        return zooms[zoomId];
    }

    /**
     * This function moves to the previous (larger) zoom value, if some other
     * value is present.
     * @return the new zoom value
     */
    public float zoomIn() {
        // This stops at index 0. Further calls keep returning 2.
        if (zoomId > 0) {
            zoomId--;
        }
        return getActualZoom();
    }

    /**
     * This function moves to the next (smaller) zoom value, if some other
     * value is present.
     * @return the new zoom value
     */
    public float zoomOut() {
        // This stops at the last index. Further calls keep returning 0.04.
        if (zoomId < zooms.length - 1) {
            zoomId++;
        }
        return getActualZoom();
    }
}
