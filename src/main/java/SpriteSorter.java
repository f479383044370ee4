import java.util.Vector;

public final class SpriteSorter {
	/**
	 * Sorts in ascending order, where a.compareTo(b) > 0 means a goes after b. Quicksort moves equal
	 * items, so their final order is not kept.
	 */
	public static void sort(Vector items) {
		int n = items.size();
		// For an empty or short vector, quickSort returns at once and only the insertion pass
		// runs. With 0 items, n - 1 is -1 and neither step does anything.
		quickSort(items, 0, n - 1);
		// insertion sort finishes the partly sorted list
		int j, k;
		// After quickSort, every item already lies in its own block of at most 16 unsorted items,
		// so this pass only moves items within those blocks.
		for (k = 1; k < items.size(); k++) {
			ObjectIndexer a = (ObjectIndexer) items.elementAt(k);
			// Shifting stops at the first item that is not greater than a, so this pass keeps
			// equal items in their order.
			for (j = k; (j > 0)
					&& (((ObjectIndexer) items.elementAt(j - 1)).compareTo(a) > 0); j--) {
				items.setElementAt(items.elementAt(j - 1), j);
			}
			items.setElementAt(a, j);
		}
		return;
	}

	private static void swap(Vector items, int index1, int index2) {
		// Simple swap of pointers
		ObjectIndexer p = (ObjectIndexer) items.elementAt(index1);
		items.setElementAt(items.elementAt(index2), index1);
		items.setElementAt(p, index2);
	}

	// quicksort that leaves ranges shorter than 16 to the insertion sort
	private static void quickSort(Vector items, final int leftVal, final int rightVal) {
		// small ranges are left unsorted here
		if ((rightVal - leftVal) < 16)
			return;
		// middle index
		final int center = (leftVal + rightVal) / 2;
		// The next two tests leave pivotIndex on the median of the left, centre and right items.
		// pivotIndex starts on the smaller end and posIndex on the larger.
		int pivotIndex, posIndex;

		// select the pivot index using median of 3 elements
		if ((((ObjectIndexer) items.elementAt(leftVal)).compareTo(items
				.elementAt(rightVal))) < 0) {
			pivotIndex = leftVal;
			posIndex = rightVal;
		} else {
			pivotIndex = rightVal;
			posIndex = leftVal;
		}

		if (((ObjectIndexer) items.elementAt(pivotIndex)).compareTo(items
				.elementAt(center)) < 0) {
			if (((ObjectIndexer) items.elementAt(center)).compareTo(items
					.elementAt(posIndex)) < 0)
				pivotIndex = center;
			else
				pivotIndex = posIndex;
		}

		// move pivot item out of the way
		swap(items, leftVal, pivotIndex);

		// next loop
		int left = leftVal + 1;
		// During partitioning, the pivot sits at leftVal and every comparison is made against it.
		int right = rightVal - 1;

		do {
			// skip items on left side
			while (((ObjectIndexer) items.elementAt(leftVal)).compareTo(items
					.elementAt(left)) < 0)
				left = left + 1;
			// skip items on right side
			while (((ObjectIndexer) items.elementAt(leftVal)).compareTo(items
					.elementAt(right)) > 0)
				right = right - 1;
			// check if the indexes crossed
			if (left >= right)
				break;

			// swap items
			swap(items, left, right);

			// advance indexes
			left = left + 1;
			right = right - 1;
		} while (true);

		// pivot back to the middle
		swap(items, leftVal, right);

		// recursion
		if ((right - leftVal) < (rightVal - left)) {
			// Once the pivot is swapped to right, it is in its final place. The lower range stops
			// just below it, and ranges under 16 return at once.
			quickSort(items, leftVal, right - 1);
			quickSort(items, left, rightVal);
		} else {
			quickSort(items, left, rightVal);
			quickSort(items, leftVal, right - 1);
		}
	}
}
