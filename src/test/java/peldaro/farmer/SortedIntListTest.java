/*
 * Checks that SortedIntList.insert keeps duplicates and ascending order at the front of its array,
 * leaving the unused sixth slot at 0.
 */
package peldaro.farmer;

import static org.junit.Assert.*;

import org.junit.Test;

public class SortedIntListTest
{
	@Test
	public void insertKeepsTheValuesAscending()
	{
		SortedIntList list = new SortedIntList(6);
		for (int value : new int[] { 5, 1, 3, 1, 9 })
			list.insert(value);
		assertEquals(5, list.size);
		assertArrayEquals(new int[] { 1, 1, 3, 5, 9, 0 }, list.values);
	}
}
