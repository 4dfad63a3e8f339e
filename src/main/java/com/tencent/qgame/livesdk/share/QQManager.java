/*
 * Holds one process-wide QQ SDK instance and the listener that should get QQ login and share
 * results. Share code stores a listener with setQQListener before calling the SDK. onReceiveResult
 * takes an activity result and hands it, with that stored listener, to the SDK, but only for the
 * four listed request codes; all other codes are ignored.
 */
package com.tencent.qgame.livesdk.share;

import android.content.Context;
import android.content.Intent;

import com.tencent.qgame.live.util.LiveLog;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

public class QQManager {
    public static final String TAG = "QQManager";

    private static volatile QQManager mQQManager;

    private IUiListener mQQListener;

    private Tencent mTencent;

    private Context mContext;

    /**
     * With a null context both fields stay null, so getTencent then returns null.
     */
    private QQManager(Context context, String appID) {
        if (null != context) {
            mContext = context.getApplicationContext();
            mTencent = Tencent.createInstance(appID, context.getApplicationContext());
        }
    }

    /**
     * Double-checked locking on the volatile field. Only the first call's context and appID are
     * used; later calls return that same instance whatever they pass.
     */
    public static QQManager getInstance(Context context, String appID) {
        if (mQQManager == null) {
            synchronized (QQManager.class) {
                if (mQQManager == null) {
                    mQQManager = new QQManager(context.getApplicationContext(), appID);
                }
            }
        }
        return mQQManager;
    }

    public Tencent getTencent() {
        return mTencent;
    }

    public IUiListener getQQListener() {
        return mQQListener;
    }

    public void setQQListener(IUiListener qqListener) {
        // A null listener is ignored and the previous one stays; use removeQQListener to clear it.
        if (null != qqListener) {
            mQQListener = qqListener;
        }
    }

    public void removeQQListener() {
        mQQListener = null;
    }

    public void onReceiveResult(int requestCode, int resultCode, Intent data) {
        LiveLog.d(TAG, "onReceiveResult requestCode=" + requestCode + ",resultCode=" + resultCode);
        // request codes of the QQ SDK login and share activities
        switch (requestCode) {
            case 10103:
            case 10104:
            case 11103:
            case 11104:
                Tencent.onActivityResultData(requestCode, resultCode, data, getQQListener());
                break;
        }
    }
}
