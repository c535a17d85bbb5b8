/*
 * Turn instructions with their display text; NONE renders as empty text.
 */
package shortPath;

public enum Direction {
	LEFT,RIGHT,BACK, NONE,ARRIVED;
	public String toString() {
		if (this == LEFT) return "Turn left";
		if (this == RIGHT) return "Turn right";
		if (this == BACK) return "Turn back";
		if (this == ARRIVED)  return "You arrived!";
		return "";
	}
}
