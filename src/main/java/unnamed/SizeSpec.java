/*
 * Holds a board's drawing dimensions and a serial number. Each instance takes its serial from the
 * static counter, which reset sets back to zero along with a fresh registry and PREFIX. setOrigin
 * stores a position and a size code, and applyPreset then fills width, height, margin and
 * cellSize, or ratio and scale, from the table case for that code and returns the serial.
 */
package unnamed;

import java.awt.Point;
import java.util.Vector;

public class SizeSpec {
	static int counter = 0;
	static String[] LABELS = {"?", "a", "b", "c", "d", "e", "f", "g"};
	static public String PREFIX;
	private GoBoard owner;

	int sizeCode;

	float scale;

	float ratio;

	Point origin;

	int boardId;

	int serial;


	int width;

	int height;

	int margin;

	int cellSize;

	static public void reset() {
		counter = 0;
		registry = new Vector(50);
		PREFIX = "(";
	}

	static public int resolveCode(int code) {
		return 0;
	}

	public void setOrigin(Point origin, int sizeCode) {
		this.origin = origin;
		this.sizeCode = sizeCode;
	}

	public int applyPreset() {

		// A code not in the table leaves every dimension unchanged, e.g. still 0 on a new
		// instance.
		switch (sizeCode) {
		case 10001:
			width = 256;
			height = 128;
			margin = 128;
			cellSize = 1;
			break;

		case 10002:
			width = 512;
			height = 320;
			margin = 192;
			cellSize = 1;
			break;

		case 10003:
			width = 768;
			height = 544;
			margin = 224;
			cellSize = 1;
			break;

		case 10004:
			width = 1024;
			height = 784;
			margin = 240;
			cellSize = 1;
			break;

		case 10006:
			width = 512;
			height = 256;
			margin = 256;
			cellSize = 3;
			break;

		case 10007:
			width = 1024;
			height = 512;
			cellSize = 2;
			margin = 512;
			break;

		case 10021:
			width = 768;
			height = 512;
			margin = 256;
			cellSize = 5;
			break;

		case 10022:
			width = 1024;
			height = 768;
			margin = 256;
			cellSize = 6;
			break;

		case 10023:
			width = 1280;
			height = 1024;
			margin = 256;
			cellSize = 7;
			break;

		case 10024:
			width = 1536;
			height = 1280;
			margin = 256;
			cellSize = 8;
			break;

		case 15001:
			width = 0;
			height = 0;
			margin = 85;
			cellSize = 13;
			break;

		case 15002:
			width = 0;
			height = 128;
			margin = 128;
			cellSize = 1;
			break;

		case 15003:
			width = 0;
			height = 128;
			margin = 160;
			cellSize = 15;
			break;

		case 15004:
			width = 0;
			height = 0;
			margin = 256;
			cellSize = 10;
			break;

		case 15005:
			// Only this code sets ratio and scale, and it leaves width, height, margin and
			// cellSize as they were.
			ratio = 0.5F;
			scale = 0.5F;
			break;

		}

		return serial;
	}

	public SizeSpec(GoBoard b, int bid) {
		owner = b;
		boardId = bid;
		// Serials count up in creation order from the last reset(), e.g. 0, 1, 2 for three boards.
		serial = counter++;
	}

	static Vector registry;
}
