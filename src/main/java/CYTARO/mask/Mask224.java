/*
 * Holds one shared int constant, value, with bits 7, 6 and 5 set.
 */
package CYTARO.mask;

public interface Mask224 {
	public static final int value = 224;   // '0xe0' 224
}
