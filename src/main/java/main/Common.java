package main;

import java.awt.Color;

public class Common {
	/**
	 * Numbers follow the chooser's row-major grid index. 0, the black cell, and anything outside
	 * 1..15 fall through to black.
	 */
	public static Color getColorFromNumber(int colorNumber){
		Color c=Color.BLACK;
		switch (colorNumber) {
		case 1: // white
			c = Color.WHITE;
			break;
		case 2: // red
			c = Color.red;
			break;
		case 3: // cyan
			c = Color.CYAN;
			break;
		case 4: // purple
			c = Color.MAGENTA;
			break;
		case 5: // green
			c = new Color(0, 180, 0);
			break;
		case 6: // blue
			c = Color.BLUE;
			break;
		case 7: // yellow
			c = Color.YELLOW;
			break;
		case 8: // orange
			c = Color.ORANGE;
			break;
		case 9: // brown
			c = new Color(165, 42, 42);
			break;
		case 10: // pink
			c = Color.PINK;
			break;
		case 11: // dark gray
			c = new Color(100, 100, 100);
			break;
		case 12: // Gray
			c = Color.GRAY;
			break;
		case 13: // light green
			c = Color.GREEN;
			break;
		case 14: // light blue
			c = new Color(0, 155, 255);
			break;
		case 15: // light gray
			c = Color.LIGHT_GRAY;
			break;
		}
		return c;
	}
}
