/*
 * Loads the items of a map rectangle from DrawingCache and checks which classes came back. It then
 * themes them into an image and samples pixels whose colours must match BasicTheme's.
 */
package rendering;

import static org.junit.Assert.*;

import dbManager.Database;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;

/**
 * Draws the shipped map around (-2626, 4130) on Main Street, at scale 0.33 with (320, 250) the
 * screen point of the position, as Renderer does.
 */
public class BasicThemeTest {

    @Test
    public void drawsEveryZoneAndRoadOfTheMapInItsColour() throws InterruptedException {
        DrawingCache cache = new DrawingCache(new Database("target/map.ssd"));
        DrawablePoint p1 = new DrawablePoint(-4000, 3000), p2 = new DrawablePoint(-2000, 5000);
        DrawableItem[] items = cache.getRectangle(p1, p2);
        // Items fill in while the test waits, so the cache is asked again every 10 ms until it
        // holds at least 35 items or about 5 seconds pass.
        for (int i = 0; i < 500 && items.length < 35; i++) {
            Thread.sleep(10);
            items = cache.getRectangle(p1, p2);
        }
        // Squares past the grid's upper edge hold nothing.
        assertEquals(0, cache.getRectangle(new DrawablePoint(31500, 0), new DrawablePoint(32500, 10)).length);
        Set<String> classes = new TreeSet<String>();
        for (DrawableItem item : items)
            classes.add(item.getClass().getSimpleName());
        assertEquals("[GroundZone, HighwaySegment, IndustrialZone, LocalSegment, ParkZone, PrimarySegment, "
                + "SecondarySegment, ServiceSegment, VillageZone, WaterZone]", classes.toString());

        BufferedImage image = new BufferedImage(640, 400, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        DrawingSystem system = new DrawingSystem(1, -1, 0.33f, 320, 250, 0, -2626, 4130);
        BasicTheme theme = new BasicTheme();
        for (DrawableItem item : items)
            theme.themize(item, system, g);
        // The route is drawn last, so it covers Main Street from x -2626 to -2500, which at scale
        // 0.33 is screen x 320 to about 362.
        theme.themize(new HighlightedPath(new DrawablePoint[]{new DrawablePoint(-2626, 4130), new DrawablePoint(-2500, 4130)}, new int[]{2, 2}, null, null), system, g);

        // Pixel x 250 lies about 212 map units west of the position, on Main Street but off the
        // route, while pixel x 340 lies on the route.
        int primary = image.getRGB(250, 250), route = image.getRGB(340, 250);
        assertNotEquals(route, primary);
        assertEquals(new Color(250, 210, 80).getRGB(), primary);       // Main Street
        assertEquals(new Color(200, 0, 200).getRGB(), route);          // the route on it
        assertEquals(Color.white.getRGB(), image.getRGB(263, 280));    // Church Street, local
        assertEquals(new Color(0x02EDED).getRGB(), image.getRGB(230, 194));       // the pond
        assertEquals(new Color(205, 195, 220).getRGB(), image.getRGB(312, 334));  // industrial
        assertEquals(new Color(240, 236, 226).getRGB(), image.getRGB(420, 300));  // ground
    }

    @Test(timeout = 5000, expected = NullPointerException.class)
    public void anItemWithoutADrawingSystemFailsAtOnce() {
        // The timeout makes a hang count as a failure; only an immediate NullPointerException
        // passes.
        new DrawableItem(new DrawablePoint[]{new DrawablePoint(0, 0)}).getTransformedItem(null);
    }
}
