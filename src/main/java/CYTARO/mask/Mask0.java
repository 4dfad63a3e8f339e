/*
 * Holds one shared int constant, value, set to zero.
 */
package CYTARO.mask;

public interface Mask0 {
	public static final int value = 0;   // '0x0' 0
}
