/*
 * Holds one shared int constant, value, with bits 7 through 4 set.
 */
package CYTARO.mask;

public interface Mask240 {
	public static final int value = 240;   // '0xf0' 240
}
