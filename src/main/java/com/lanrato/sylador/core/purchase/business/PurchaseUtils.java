/*
 * Static helpers for the purchase flow. They pick the store platform from config, fill in missing
 * account fields, and copy fields between PurchaseInfo and OrderInfo. They also find the
 * pre-register product id, create and recognise ASYNC_ transaction ids, and report failures to
 * analytics. No state is kept here; values come from SdkContext's config and AccountManager.
 */
package com.lanrato.sylador.core.purchase.business;

import android.content.Context;
import android.text.TextUtils;

import com.lanrato.sylador.common.encrypt.Md5Utils;
import com.lanrato.sylador.common.log.LogHelper;
import com.lanrato.sylador.common.utils.CommonUtils;
import com.lanrato.sylador.common.utils.ResourceUtils;
import com.lanrato.sylador.common.utils.StringUtils;
import com.lanrato.sylador.component.core.model.PlatformInfo;
import com.lanrato.sylador.core.model.AccountManager;
import com.lanrato.sylador.core.model.SdkContext;
import com.lanrato.sylador.core.monitor.RiverDataMonitor;
import com.lanrato.sylador.core.purchase.model.OrderInfo;
import com.lanrato.sylador.core.purchase.model.PurchaseInfo;
import com.lanrato.sylador.core.purchase.model.PurchaseProductDetails;

public class PurchaseUtils {

    private static final String TAG = "PurchaseUtils";

    /**
     * Marks ids made by generateTransId, so that isAsyncId can tell them apart from other
     * transaction ids.
     */
    private static final String ASYNC_PREFIX = "ASYNC_";

    // 获取支付渠道
    public static PlatformInfo.Platform getPurchasePlatform() {
        String store = SdkContext.getInstance().getConfig().getStringData("SylaDor.Store");
        LogHelper.i(TAG, "getPurchasePlatform store=" + store);

        // Default for every store value other than the two matched below, including null. The
        // match is case-sensitive, so "OneStore" gives GOOGLEPLAY.
        PlatformInfo.Platform platform = PlatformInfo.Platform.GOOGLEPLAY;

        // 根据store判断支付平台
        if ("oneStore".equals(store)) {
            platform = PlatformInfo.Platform.ONESTORE;
        } else if ("huawei".equals(store)) {
            platform = PlatformInfo.Platform.HUAWEI;
        }

        return platform;
    }

    // 补充account信息
    public static void fillAccountInfo(PurchaseInfo info) {
        if (info != null) {
            // Only empty fields are replaced, so values the caller supplied are kept. A null info
            // is ignored.
            if (TextUtils.isEmpty(info.getLoginAccount())) {
                info.setLoginAccount(AccountManager.getInstance().getLoginAccount());
            }

            if (TextUtils.isEmpty(info.getUserId())) {
                info.setUserId(AccountManager.getInstance().getUserId());
            }
        }
    }

    // 构建订单信息
    public static OrderInfo buildPurchaseModel(String transId, PurchaseInfo info, PurchaseProductDetails details) {
        // 创建orderInfo对象
        OrderInfo orderInfo = new OrderInfo();

        orderInfo.setGameId(SdkContext.getInstance().getGameId());
        orderInfo.setTransId(transId);
        orderInfo.setProductDetails(details);
        // The transaction id doubles as the order id. The order state is always set to "1".
        orderInfo.setOrderId(transId);
        orderInfo.setOrderState("1");

        // A null info yields an order with only the game id, ids, details and state set.
        if (info != null) {
            orderInfo.setProductId(info.getProductId());
            orderInfo.setCpOrderId(info.getCpOrderId());
            orderInfo.setRemark(info.getRemark());
            orderInfo.setRoleId(info.getRoleId());
            orderInfo.setRoleLevel(info.getRoleLevel());
            orderInfo.setRoleName(info.getRoleName());
            orderInfo.setServerId(info.getServerId());
            orderInfo.setPurchaseType(info.getPurchaseType());
            orderInfo.setProductDesc(info.getProductDesc());
            orderInfo.setTagCurrency(info.getTagCurrency());
            orderInfo.setTagMoney(info.getTagMoney());
            orderInfo.setCpProductId(info.getCpProductId());
            orderInfo.setLoginAccount(info.getLoginAccount());
            orderInfo.setUserId(info.getUserId());
            orderInfo.setReward(info.isReward());
            orderInfo.setPlatform(info.getPlatform());
        }

        return orderInfo;
    }

    public static PurchaseInfo toPurchaseInfo(OrderInfo orderInfo){
        PurchaseInfo info = null;

        // A null order gives null. The transaction id, order id and product details are not copied
        // back.
        if(orderInfo != null){
            info = new PurchaseInfo();

            info.setUserId(orderInfo.getUserId());
            info.setLoginAccount(orderInfo.getLoginAccount());
            info.setRoleId(orderInfo.getRoleId());
            info.setRoleName(orderInfo.getRoleName());
            info.setRoleLevel(orderInfo.getRoleLevel());
            info.setServerId(orderInfo.getServerId());
            info.setRemark(orderInfo.getRemark());
            info.setCpOrderId(orderInfo.getCpOrderId());
            info.setProductId(orderInfo.getProductId());
            info.setPurchaseType(orderInfo.getPurchaseType());
            info.setReward(orderInfo.isReward());
            info.setProductDesc(orderInfo.getProductDesc());

            info.setTagCurrency(orderInfo.getTagCurrency());
            info.setTagMoney(orderInfo.getTagMoney());
            info.setCpProductId(orderInfo.getCpProductId());
            info.setReward(orderInfo.isReward());

            info.setPlatform(orderInfo.getPlatform());
        }

        return info;
    }

    public static String getPreRegisterProductId(Context context) {
        String preRegisterId = SdkContext.getInstance().getConfig().getStringData("SylaDor.PreRegisterId");
        // The config value wins. The string resource is read only when the config value is empty
        // and a context is given.
        if(TextUtils.isEmpty(preRegisterId) && context != null) {
            preRegisterId = ResourceUtils.getString(context, "gp_pre_register_product_id");
        }

        return preRegisterId;
    }

    public static boolean isAsyncId(String transId) {
        if(StringUtils.isEmpty(transId)) {
            return false;
        }

        // Case-sensitive prefix check. For example, "ASYNC_ab12" is true and "async_ab12" is
        // false.
        return transId.startsWith(ASYNC_PREFIX);
    }

    public static String generateTransId(PurchaseInfo info) {
        if(info == null) {
            return "";
        }

        // An existing transaction id is returned unchanged, so repeated calls for the same info
        // give the same id.
        if(!TextUtils.isEmpty(info.getTransId())) {
            return info.getTransId();
        }

        // 由产品ID、用户、区服角色、订单及时间等信息MD5生成
        String productId = SdkContext.getInstance().getConfig().getStringData("PRODUCTID");

        String time = CommonUtils.getSystemTimeMillis();

        // Plain string concatenation, so a null field adds the text "null". The current time keeps
        // ids for otherwise identical purchases apart.
        String md5Str = productId
                + info.getUserId()
                + info.getRoleId()
                + info.getServerId()
                + info.getCpOrderId()
                + info.getProductId()
                + time;

        // 添加异步流程ID前缀
        return ASYNC_PREFIX + Md5Utils.md5(md5Str);
    }


    /** A failed request of the purchase (the server's code and message) for the purchase analytics. */
    public static void trackRequestError(PurchaseInfo purchaseInfo, int code, String message) {
        // The platform is read from config at each call, not cached.
        RiverDataMonitor.getInstance().trackPurchaseFailed(purchaseInfo, getPurchasePlatform(), code, message);
    }

    /** The server's answer to a delivery that got through (its data), for the log. */
    public static void handleDeliverResult(org.json.JSONObject data) {
        // Only logs the data; it changes no state.
        LogHelper.i(TAG, "handleDeliverResult data=" + data);
    }
}
