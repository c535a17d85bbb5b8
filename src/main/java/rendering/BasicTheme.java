/*
 * Draws one map item at a time onto a Graphics2D, choosing a colour and a road width, or a fill,
 * by the item's class. Points come from the item already turned into screen coordinates by the
 * DrawingSystem. Later themize calls paint over earlier ones, and each call leaves its colour and
 * stroke set on g.
 */
package rendering;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;

/**
 * The default look of the map: filled zones, roads whose colour and width tell their type, the
 * route on top of them and a small mark for each icon.
 */
public class BasicTheme implements ITheme {

	/**
	 * An item of none of the listed classes is not drawn at all.
	 */
	public void themize(DrawableItem item, DrawingSystem drawer, Graphics2D g) {
		// The most specific classes come first: HighlightedPath is a LinearItem too.
		if (item instanceof HighlightedPath)
			drawLine(item, drawer, g, new Color(200, 0, 200), 24, 5);
		else if (item instanceof HighwaySegment)
			drawLine(item, drawer, g, new Color(230, 120, 40), 30, 3);
		else if (item instanceof PrimarySegment)
			drawLine(item, drawer, g, new Color(250, 210, 80), 24, 2.5f);
		else if (item instanceof SecondarySegment)
			drawLine(item, drawer, g, new Color(250, 250, 160), 18, 2);
		else if (item instanceof LocalSegment)
			drawLine(item, drawer, g, Color.white, 14, 1.5f);
		else if (item instanceof ServiceSegment)
			drawLine(item, drawer, g, new Color(170, 170, 170), 10, 1);
		else if (item instanceof GroundZone)
			fillZone(item, drawer, g, new Color(240, 236, 226));
		else if (item instanceof VillageZone)
			fillZone(item, drawer, g, new Color(225, 205, 195));
		else if (item instanceof IndustrialZone)
			fillZone(item, drawer, g, new Color(205, 195, 220));
		else if (item instanceof WaterZone)
			fillZone(item, drawer, g, new Color(0x02EDED));
		else if (item instanceof ParkZone)
			fillZone(item, drawer, g, new Color(170, 220, 150));
		else if (item instanceof IconicItem)
			for (Point2D pt : item.getTransformedItem(drawer)) {
				g.setColor(Color.red);
				g.fillOval((int) pt.getX() - 4, (int) pt.getY() - 4, 8, 8);
			}
	}

	/**
	 * Draws the item as a polyline of the given width in map units, never thinner than minWidth
	 * pixels, so roads grow and shrink with the zoom.
	 */
	protected void drawLine(DrawableItem item, DrawingSystem drawer, Graphics2D g, Color color, float width, float minWidth) {
		Point2D[] pts = item.getTransformedItem(drawer);
		// A single point, or none, makes no line, so the item is skipped.
		if (pts.length < 2)
			return;
		Path2D.Float line = new Path2D.Float();
		line.moveTo(pts[0].getX(), pts[0].getY());
		for (int i = 1; i < pts.length; i++)
			line.lineTo(pts[i].getX(), pts[i].getY());
		g.setColor(color);
		// The width follows the zoom: a local road of 14 units at scale 0.33 is 4.62 pixels wide,
		// while at scale 0.05 it would be 0.7 and is raised to 1.5. abs keeps a negative scale
		// from giving a negative width.
		g.setStroke(new BasicStroke(Math.max(minWidth, width * Math.abs(drawer.getXScale())), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
		g.draw(line);
	}

	protected void fillZone(DrawableItem item, DrawingSystem drawer, Graphics2D g, Color color) {
		Point2D[] pts = item.getTransformedItem(drawer);
		int[] xs = new int[pts.length];
		int[] ys = new int[pts.length];
		for (int i = 0; i < pts.length; i++) {
			// Coordinates are cut to whole pixels, because fillPolygon takes ints.
			xs[i] = (int) pts[i].getX();
			ys[i] = (int) pts[i].getY();
		}
		g.setColor(color);
		g.fillPolygon(xs, ys, pts.length);
	}

	public String getName() {
		return "Basic";
	}
}
