/*
 * Callback contract for positive and negative progress updates, each given as current and total
 * longs.
 */
package com.prirotor.hunter.update.view;

public interface UpdateProgressChanged {
	public void onPositiveProgressChanged(long currentTemp, long total);
	
	public void onNegativeProgressChanged(long currentTemp, long total);

}
