package com.zenlanor.security.utils;

/**
 * 堆排序: 只排出最大的若干个元素, 放到有效范围的末尾.
 */
public class HeapSort {

	/**
	 * Moves the count largest of array[0..validRange) to its end, in ascending order.
	 *
	 * @return false when there is nothing to sort
	 */
	public static <T extends Comparable<? super T>> boolean sort(T[] array, int validRange, int count) {
		if (array == null || validRange <= 0 || validRange > array.length || count <= 0) {
			return false;
		}
		for (int i = validRange / 2 - 1; i >= 0; i--) {
			siftDown(array, i, validRange);
		}
		int end = validRange;
		for (int n = 0; n < count && end > 1; n++) {
			end--;
			swap(array, 0, end);
			siftDown(array, 0, end);
		}
		return true;
	}

	private static <T extends Comparable<? super T>> void siftDown(T[] array, int i, int size) {
		while (true) {
			int largest = i;
			int left = 2 * i + 1;
			int right = left + 1;
			if (left < size && compare(array[left], array[largest]) > 0) {
				largest = left;
			}
			if (right < size && compare(array[right], array[largest]) > 0) {
				largest = right;
			}
			if (largest == i) {
				return;
			}
			swap(array, i, largest);
			i = largest;
		}
	}

	private static <T extends Comparable<? super T>> int compare(T a, T b) {
		if (a == null) {
			return b == null ? 0 : -1;
		}
		return b == null ? 1 : a.compareTo(b);
	}

	private static <T> void swap(T[] array, int i, int j) {
		T t = array[i];
		array[i] = array[j];
		array[j] = t;
	}
}
