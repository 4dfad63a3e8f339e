/*
 * A one-method callback that receives a ShareStructWX.
 */
package com.tencent.qgame.livesdk.share;

public interface OnThumbFinishCallback {
    void onThumbFinish(ShareStructWX shareStruct);
}
