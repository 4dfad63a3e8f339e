/*
 * Contract that maps each page index to an icon resource id and reports the page count.
 */
package com.prirotor.hunter.update.view;

public interface IconPagerAdapter {
	
    int getIconResId(int index);

    int getCount();
}
