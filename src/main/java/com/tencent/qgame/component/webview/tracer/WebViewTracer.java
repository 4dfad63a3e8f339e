/*
 * Records the first uptime timestamp for each of a fixed set of named page-load states and trace
 * points, plus the X5 load state when the web view is initialised. trace ignores names that are
 * not in the three key arrays and keeps only the first nonzero value per key. getReportTimeStamp
 * turns the TRACE_STATE times into intervals between neighbouring states, appends the raw
 * TRACE_POINT values and marks the tracer as reported.
 */
package com.tencent.qgame.component.webview.tracer;

import android.os.SystemClock;

import java.util.HashMap;

/**
 * Description : just a tracer
 * <p>
 * try to trace page from click to load finished
 */

public class WebViewTracer {

    /**
     * Order matters, because report intervals are taken between neighbouring entries of this
     * array.
     */
    private static final String[] TRACE_STATE = {
            "pageClickTime",
            "webViewActivityOnCreateTime",
            "createBuilderTime",
            "startLoadUrlTime",
            "pageStartTime",
            "pageEndTime",
            "pageFinishTime"
    };

    /**
     * These keys are only zero-initialised and read back through fetchTraceTime; none of them
     * enter the report. A name listed twice, or also listed in TRACE_STATE, shares a single map
     * entry.
     */
    private static final String[] WEB_TRACE_STATE = {
            "webPageClickTime",
            "webCreateBuilderTime",
            "webCreateBuilderTime",
            "webStartLoadUrlTime",
            "webPageStartTime",
            "pageFinishTime"
    };

    /**
     * Copied into the report unchanged, in this order, after the state intervals.
     */
    private static final String[] TRACE_POINT = {
            "buildLayoutTime",
            "initPluginEngineTime",
            "buildWebViewTime",
            "bindWebViewClientTime",
            "bindWebChromeClientTime",
            "initWebViewTime",
            "composeViewTime",
            "webViewPreInitTime",
            "webViewGetKeyTime"
    };

    /**
     * x5 init state
     */
    int TRACE_STATE_DEFAULT = 0;
    int TRACE_STATE_CORE_LOADING = 1;  // x5 core loading
    int TRACE_STATE_VIEW_LOADING = 2;  // x5 view loading
    int TRACE_STATE_LOADED = 3;  // x5 loaded

    private boolean mHasReport = false;
    private int mTraceStateOnWebViewInit = TRACE_STATE_DEFAULT;

    private HashMap<String, Long> mTimeMap = new HashMap<>();

    public WebViewTracer() {
        initTime();
    }

    private void initTime() {
        for (String key : TRACE_STATE) {
            mTimeMap.put(key, 0L);
        }
        for (String key : WEB_TRACE_STATE) {
            mTimeMap.put(key, 0L);
        }
        for (String key : TRACE_POINT) {
            mTimeMap.put(key, 0L);
        }
    }

    public void traceState(String stateName) {
        trace(stateName, SystemClock.uptimeMillis());
    }

    public void traceX5LoadState(boolean viewLoaded, boolean coreLoaded){
        // Later checks win: with core not loaded the state is CORE_LOADING whatever the view did.
        // (false, true) gives VIEW_LOADING, and (true, true) gives LOADED.
        if(viewLoaded && coreLoaded){
            mTraceStateOnWebViewInit = TRACE_STATE_LOADED;
        }
        if(!viewLoaded){
            mTraceStateOnWebViewInit = TRACE_STATE_VIEW_LOADING;
        }
        if(!coreLoaded){
            mTraceStateOnWebViewInit = TRACE_STATE_CORE_LOADING;
        }
    }

    public int getX5LoadState(){
        return mTraceStateOnWebViewInit;
    }

    public boolean hasReport() {
        return mHasReport;
    }

    /**
     * Zero doubles as the "unset" marker, so storing a timestamp of 0 leaves the slot open for the
     * next call.
     */
    public void trace(String stateName, long timeStamp) {
        if (mTimeMap.containsKey(stateName)) {
            // only if current no set
            if (mTimeMap.get(stateName) == 0) {
                mTimeMap.put(stateName, timeStamp);
            }
        }
    }

    public long[] getReportTimeStamp() {
        mHasReport = true;
        // Length is 7-2+9 = 14: five state intervals, then the nine trace points. The intervals
        // run pageClickTime→webViewActivityOnCreateTime through pageStartTime→pageEndTime, so
        // pageFinishTime is never an endpoint.
        long[] timeArray = new long[TRACE_STATE.length - 2 + TRACE_POINT.length];
        int index = 0;
        for (; index < TRACE_STATE.length - 2; index++) {
            long fromTime = mTimeMap.get(TRACE_STATE[index]);
            long toTime = mTimeMap.get(TRACE_STATE[index + 1]);
            // An interval is 0 if either end is unset or the order is reversed. For example from
            // 1000 to 1250 gives 250, while from 1000 to 0 gives 0.
            if (toTime > fromTime && toTime > 0 && fromTime > 0) {
                timeArray[index] = toTime - fromTime;
            } else {
                timeArray[index] = 0;
            }
        }

        for (String key : TRACE_POINT) {
            timeArray[index] = mTimeMap.get(key);
            index++;
        }

        return timeArray;
    }

    public long getTotalCostTime() {
        // The total is pageEndTime minus pageClickTime when the end is later, else 0. If
        // pageClickTime was never traced, the result is the raw pageEndTime uptime.
        long fromTime = mTimeMap.get("pageEndTime");
        long toTime = mTimeMap.get("pageClickTime");

        if (fromTime > toTime) {
            return (fromTime - toTime);
        }

        return 0;
    }

    public long fetchTraceTime(String key) {
        // Unknown keys return 0, the same as keys that were never traced.
        if (mTimeMap != null && mTimeMap.containsKey(key)) {
            return mTimeMap.get(key);
        }
        return 0;
    }
}
