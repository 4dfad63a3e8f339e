/*
 * Holds one shared int constant, value, with only bit 7 set.
 */
package CYTARO.mask;

public interface Mask128 {
	public static final int value = 128;   // '0x80' 128
}
