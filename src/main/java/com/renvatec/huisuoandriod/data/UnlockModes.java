/*
 * Holds three public constant int arrays of interval and gap values.
 */
package com.renvatec.huisuoandriod.data;

public final class UnlockModes {
	
	public static final int[] shortIntervals = new int[] { 1, 3, 5, 10 };
	public static final int[] longIntervals = new int[] { 10, 10*3, 10*5, 10*10, -1 };
	public static final int[] dayGaps = new int[] { 1, 1*2, 1*4, 1*8 };
}
