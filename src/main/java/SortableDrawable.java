import javax.microedition.lcdui.Graphics;

public class SortableDrawable implements ObjectIndexer {
	int sortX;
	int sortY;
	int sortZ;
	int sortIndex = 0;

	private static SortableDrawable instance = null;

	public static SortableDrawable getInstance() {
		if (instance == null)
			instance = new SortableDrawable();
		return instance;
	}

	/**
	 * Never finishes, and paints nothing. It only carries sort keys.
	 */
	public boolean update(int elapsed) {
		return false;
	}

	public void paint(int elapsed, Graphics g) {
	}
	
	// orders by sortY first, then by sortX
	public final int compareTo(Object other) {
		// other must be a SortableDrawable, or this cast throws ClassCastException. sortZ and
		// sortIndex are never compared, so items equal in sortY and sortX return 0.
		SortableDrawable loaded = (SortableDrawable) other;
		if (sortY > loaded.sortY)
			return 1;
		if (sortY < loaded.sortY)
			return -1;
		if (sortY == loaded.sortY) {
			if (sortX > loaded.sortX)
				return 1;
			if (sortX < loaded.sortX)
				return -1;
		}
		return 0;
	}
}
