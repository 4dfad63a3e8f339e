/*
 * Holds one shared int constant, value, with only bit 2 set.
 */
package CYTARO.mask;

public interface Mask4 {
	public static final int value = 4;   // '0x4' 4
}
