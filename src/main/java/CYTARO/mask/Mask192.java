/*
 * Holds one shared int constant, value, with bits 7 and 6 set.
 */
package CYTARO.mask;

public interface Mask192 {
	public static final int value = 192;   // '0xc0' 192
}
