/*
 * A named theme applied to an item with a drawer and Graphics2D.
 */
package rendering;

import java.awt.Graphics2D;

public interface ITheme {
	void themize(DrawableItem item, DrawingSystem drawer, Graphics2D g);
	String getName();
}
