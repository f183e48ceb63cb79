/*
 * Keeps ints in ascending order in a fixed-capacity array, with size counting filled slots.
 */
package peldaro.farmer;

public class SortedIntList {

	/**
	 * Copies from the top down so no value is overwritten before it moves.
	 */
	private void shiftRight(int start) {
		for(int i = size - 1; i >= start; --i) {
			values[i + 1] = values[i];
		}
	}
	
	/**
	 * Equal values go after existing ones; at most numElements inserts fit.
	 */
	public void insert(int newInt) {
		for(int i = 0; i < size; ++i) {
			if(newInt < values[i]) {
				shiftRight(i);
				values[i] = newInt;
				++size;
				return;
			}
		}
		values[size++] = newInt;
	}
	
	public SortedIntList(int numElements) {
		size = 0;
		values = new int[numElements];
	}
	
	public int[] values = null;
	public int size = 0;
	
}
