/* STAND-IN for the X5 SDK (see WebView): the system's history list of a web view. */
package com.tencent.smtt.sdk;

import android.webkit.WebHistoryItem;

/**
 * Wraps a system history list; a null list reads as empty history: size 0, index -1, null items.
 */
public class WebBackForwardList extends android.webkit.WebBackForwardList {
    private final android.webkit.WebBackForwardList list;

    WebBackForwardList(android.webkit.WebBackForwardList list) {
        this.list = list;
    }

    @Override
    public WebHistoryItem getCurrentItem() {
        return list == null ? null : list.getCurrentItem();
    }

    @Override
    public int getCurrentIndex() {
        return list == null ? -1 : list.getCurrentIndex();
    }

    @Override
    public WebHistoryItem getItemAtIndex(int index) {
        return list == null ? null : list.getItemAtIndex(index);
    }

    @Override
    public int getSize() {
        return list == null ? 0 : list.getSize();
    }

    @Override
    protected WebBackForwardList clone() {
        return new WebBackForwardList(list);
    }
}
