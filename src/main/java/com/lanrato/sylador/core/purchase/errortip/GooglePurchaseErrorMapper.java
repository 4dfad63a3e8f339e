/*
 * Rewrites a purchase error's "msg" entry into a localized tip. The message is split by
 * PurchaseHelper.parseBracketTriple into platform, response code and original text. The code picks
 * a string resource name from ERROR_MESSAGES, and the result is written back as
 * "[platform][code]text". One case, code 6 whose text contains "data is null", also switches the
 * dialog to GOOGLE_LACK_PERM with an action label.
 */
package com.lanrato.sylador.core.purchase.errortip;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.lanrato.sylador.common.utils.ResourceUtils;
import com.lanrato.sylador.common.utils.StringUtils;
import com.lanrato.sylador.core.purchase.view.PurchaseErrorTipDialog;
import com.lanrato.sylador.core.support.PurchaseHelper;

import java.util.List;
import java.util.Map;

/**
 * <p>
 * description: 针对 Google Play 返回的错误信息进行国际化提示
 */
public class GooglePurchaseErrorMapper implements StageProcesser {
    public static final String GOOGLE_PLAY_PACKAGE = "com.android.vending";
    /**
     * Maps response codes to string resource names, not message text, and the names are resolved
     * at apply time. Several codes share one resource name.
     */
    public static SparseArray<String> ERROR_MESSAGES = new SparseArray(16);

    /**
     * Only the application context is kept, so the mapper never holds an activity.
     */
    private Context appContext;

    public GooglePurchaseErrorMapper(Context context){
        appContext = context.getApplicationContext();
    }

    static {
        // Google Play 响应码对应的文案资源名
        ERROR_MESSAGES.put(-3, "r1_gp_service_disconnect");
        ERROR_MESSAGES.put(-2, "r1_gp_purchase_error");
        ERROR_MESSAGES.put(-1, "r1_gp_service_disconnect");
        ERROR_MESSAGES.put(1, "r1_gp_user_canceled");
        ERROR_MESSAGES.put(2, "r1_gp_service_disconnect");
        ERROR_MESSAGES.put(3, "r1_gp_service_unavailable");
        ERROR_MESSAGES.put(4, "r1_gp_item_unavailable");
        ERROR_MESSAGES.put(5, "r1_gp_purchase_error");
        ERROR_MESSAGES.put(6, "r1_gp_purchase_error");
        ERROR_MESSAGES.put(7, "r1_gp_item_already_owned");
        ERROR_MESSAGES.put(8, "r1_gp_item_not_owned");
    }



    @Override
    public void applyErrorTip(PurchaseErrorTipDialog.ErrorTipData errorTipData, int errorCode, Map<String, String> contextMap) {
        String msg = contextMap.get("msg");
        List<String> tripleMsg = PurchaseHelper.parseBracketTriple(msg);
        // Unparsable text is shown as is, and the map is left unchanged.
        if(tripleMsg == null){
            errorTipData.message = msg;
        } else {
            String platform = tripleMsg.get(0);
            String responseCode = tripleMsg.get(1);
            String orginMsg = tripleMsg.get(2);
            // -127 is a sentinel. If the code does not parse, the method returns with no change,
            // and a real code of -127 is also ignored.
            int code = -127;
            try {
                code = Integer.parseInt(responseCode);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (code == -127) return;
            // In this branch only the map's "msg" changes and errorTipData.message is left alone,
            // along with the new type and action text.
            if(code == 6 && orginMsg != null && orginMsg.contains("data is null")){
                StringBuilder builder = new StringBuilder();
                builder.append("[").append(platform).append("]")
                        .append("[").append(code).append("]")
                        .append(ResourceUtils.getString(appContext, "r1_gp_store_lack_of_perm"));
                contextMap.put("msg", builder.toString());
                errorTipData.type = PurchaseErrorTipDialog.Type.GOOGLE_LACK_PERM;
                errorTipData.actionText = ResourceUtils.getString(appContext, "r1_goto_activate");
            } else {
                String errorKey = ERROR_MESSAGES.get(code);
                // Codes missing from the table, for example 9, leave everything unchanged. For
                // "[gp][4][x]" the result is "[gp][4]" plus the text of r1_gp_item_unavailable, or
                // "[gp][4]x" if that resource is empty.
                if(StringUtils.isEmpty(errorKey)) return;
                String errorMsg = ResourceUtils.getString(appContext, errorKey);
                if(TextUtils.isEmpty(errorMsg)){
                    errorMsg = orginMsg;
                }
                contextMap.put("msg", "[" + platform + "][" + code + "]" + errorMsg);
            }
        }

    }

}
