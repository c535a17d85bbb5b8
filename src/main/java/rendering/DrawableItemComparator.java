/*
 * Ranks each drawable item by its type so that sorting, as getRectangle does with
 * Collections.sort, puts lower ranks first; the instanceof checks run in order and the first match
 * wins, and unmatched types rank 0.
 */
package rendering;

import java.util.Comparator;

public class DrawableItemComparator implements Comparator<DrawableItem> {

    private int drawOrder(DrawableItem itm) {
        if (itm instanceof IconicItem)
            return IconicItem.drawingOrder;
        if (itm instanceof HighwaySegment)
            return HighwaySegment.drawingOrder;
        if (itm instanceof PrimarySegment)
            return PrimarySegment.drawingOrder;
        if (itm instanceof SecondarySegment)
            return SecondarySegment.drawingOrder;
        if (itm instanceof LocalSegment)
            return LocalSegment.drawingOrder;
        if (itm instanceof ServiceSegment)
            return ServiceSegment.drawingOrder;
        // Zone ranks are literals from 5 down to 1.
        if (itm instanceof ParkZone)
            return 5;
        if (itm instanceof WaterZone)
            return 4;
        if (itm instanceof IndustrialZone)
            return 3;
        if (itm instanceof VillageZone)
            return 2;
        if (itm instanceof GroundZone)
            return 1;
        return 0;
    }

    public int compare(DrawableItem o1, DrawableItem o2) {
        // A GroundZone (1) against a WaterZone (4) gives -3, so the ground sorts first.
        return drawOrder(o1) - drawOrder(o2);
    }
}
