/**
 * Keeps path nodes sorted by compareTo, with the largest at index 0, so pop takes the smallest
 * from the end. A new node that ties goes after its equals and pops first. Callers must check that
 * size is above zero before pop.
 */
final class PriorityStack {

	private int count;
	private PathNode[] items;
	private int capacity;

	public PriorityStack(PathFinder finder, int tileCount) {
		capacity = tileCount;
		items = new PathNode[capacity];
		count = 0;
	}

	public final void insert(PathNode item) {
		if (count == 0) {
			items[count++] = item;
			return;
		}

		int insertAt = count - 1;
		while ((insertAt >= 0) && (item.compareTo(items[insertAt]) > 0)) {
			items[insertAt + 1] = items[insertAt];
			insertAt--;
		}
		items[insertAt + 1] = item;
		count++;
	}

	public final PathNode pop() {
		return items[--count];
	}

	public final int size() {
		return count;
	}

	public final void clear() {
		count = 0;
	}
}
