/*
 * Holds one shared int constant, value, with bits 6 and 5 set.
 */
package CYTARO.mask;

public interface Mask96 {
	public static final int value = 96;   // '0x60' 96
}
