/*
 * Receives a uin's filtered push items; returning true triggers the acknowledgement.
 */
package com.tencent.wns.data.push;

import app.jce.items.ItemEntry;

import java.util.ArrayList;

public interface BusinessPushListener {
	public boolean notifyListener(long uin, ArrayList<ItemEntry> items);
}
