/*
 * Turns failed request results into error reports. onRequestEnd maps result 1 to an ErrorFields of
 * type 1 labelled "wns error". It maps result 2 to an ErrorFields of type 3 whose message comes
 * from ExceptionUtil. Other results, and the start and decode callbacks, do nothing.
 */
package com.tencent.qgame.livesdk.wns;

import android.text.TextUtils;

import com.tencent.qgame.component.wns.ToServiceMsg;
import com.tencent.qgame.component.wns.WnsReportParams;
import com.tencent.qgame.component.wns.listener.IWnsEvent;
import com.tencent.qgame.live.report.ErrorFields;
import com.tencent.qgame.live.util.ExceptionUtil;
import com.tencent.qgame.livesdk.util.LiveSdkReportUtils;

public class WnsEventListener implements IWnsEvent {

    /**
     * One reporter instance is shared by every callback of this listener.
     */
    LiveSdkReportUtils liveSdkReportUtils = new LiveSdkReportUtils();

    @Override
    public void onRequestStart(ToServiceMsg toServiceMsg) {

    }

    @Override
    public void onDecodeResponse(long l) {

    }

    @Override
    public void onRequestEnd(WnsReportParams params) {
        String cmd = params.getCmd();
        int resultCode = params.getResultCode();

        switch (params.getResult()) {
            case 1:
                // Requests with an empty cmd are skipped, as is the report command itself, so a
                // failed report request does not produce another error report.
                if (!TextUtils.isEmpty(cmd) && !"pgg_qcloud_live_manage_mt_svr.report".equals(cmd)) {
                    ErrorFields fields = new ErrorFields(1)
                            .setErrorCode(resultCode)
                            .setErrorMsg("wns error")
                            .setRequestCmd(cmd);
                    liveSdkReportUtils.reportErrorMessage(fields);
                }
                break;
            case 2:
                if (!TextUtils.isEmpty(cmd) && !"pgg_qcloud_live_manage_mt_svr.report".equals(cmd)) {
                    ErrorFields fields = new ErrorFields(3)
                            .setErrorCode(resultCode)
                            .setErrorMsg(ExceptionUtil.getErrorMsg(resultCode, "server error"))
                            .setRequestCmd(cmd);
                    liveSdkReportUtils.reportErrorMessage(fields);
                }
                break;
        }
    }
}
