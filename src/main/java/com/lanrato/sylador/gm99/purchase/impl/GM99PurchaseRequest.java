/*
 * Builds and sends the purchase HTTP requests that the business layer uses: the third-party
 * payment status check, order creation and server delivery. Each request goes through HttpClient
 * with a JsonCallback that maps the reply onto a RequestCallback. A transport error becomes
 * onError with code 10001, a reply whose "result" is 1 becomes onSuccess with code 1, and any
 * other result becomes onFailure with code 0 and the reply's "msg". The status check builds and
 * signs its own parameters here. Order and delivery parameters and URLs come from a
 * PurchaseRequestUtils helper that is chosen by platform on first use and kept afterwards.
 */
package com.lanrato.sylador.gm99.purchase.impl;

import android.app.Activity;
import android.os.Bundle;

import com.lanrato.sylador.common.encrypt.Md5Utils;
import com.lanrato.sylador.common.log.LogHelper;
import com.lanrato.sylador.common.utils.CommonUtils;
import com.lanrato.sylador.common.utils.StringUtils;
import com.lanrato.sylador.component.core.model.PlatformInfo;
import com.lanrato.sylador.core.callback.JsonCallback;
import com.lanrato.sylador.core.callback.RequestCallback;
import com.lanrato.sylador.core.model.RequestEntity;
import com.lanrato.sylador.core.model.AccountManager;
import com.lanrato.sylador.core.model.SdkContext;
import com.lanrato.sylador.core.net.HttpClient;
import com.lanrato.sylador.core.purchase.business.BasePurchaseRequest;
import com.lanrato.sylador.core.purchase.business.PurchaseRequestUtils;
import com.lanrato.sylador.core.purchase.business.PurchaseUtils;
import com.lanrato.sylador.core.purchase.dao.PurchaseDao;
import com.lanrato.sylador.core.purchase.model.PurchaseInfo;
import com.lanrato.sylador.core.purchase.model.PurchaseProductDetails;
import com.lanrato.sylador.core.purchase.model.StorePurchaseData;

import java.util.Map;

import org.json.JSONObject;

import android.support.annotation.Keep;

@Keep
public class GM99PurchaseRequest extends BasePurchaseRequest {
    private static final String TAG = "GM99PurchaseReqUtils";
    /**
     * Null until getRequestUtils first runs; after that it is never replaced.
     */
    protected PurchaseRequestUtils requestUtils;

    public GM99PurchaseRequest(PurchaseDao purchaseDao) {
        super(purchaseDao);
    }

    /**
     * Sends the game, role and product details, with a timestamp and an MD5 signature, to ask
     * whether third-party payment is open. prepareCurrency is called before the currency and money
     * tag fields are read into the request.
     */
    @Override
    public void getThirdPaymentStatus(Activity activity, PurchaseInfo purchaseInfo, final RequestCallback<JSONObject> callback) {
        LogHelper.d("GM99PurchaseRequestUtils", "getThirdPaymentStatus activity=" + activity
                + " purchaseInfo=" + purchaseInfo + " callback=" + callback);
        prepareCurrency(purchaseInfo);
        String timeStamp = CommonUtils.getSystemTimeMillis();
        String gameCode = SdkContext.getInstance().getConfig().getStringData("GAMECODE");
        String gameId = SdkContext.getInstance().getConfig().getStringData("PRODUCTID");
        String secretKey = SdkContext.getInstance().getConfig().getStringData("SECRETKEY");
        String userId = AccountManager.getInstance().getUserId();
        String loginAccount = purchaseInfo.getLoginAccount();

        Bundle gplayData = new Bundle();
        gplayData.putString("gameId", gameId);
        gplayData.putString("gameCode", gameCode);
        gplayData.putString("timeStamp", timeStamp);
        gplayData.putString("roleLevel", purchaseInfo.getRoleLevel());
        gplayData.putString("roleId", purchaseInfo.getRoleId());
        gplayData.putString("roleName", purchaseInfo.getRoleName());
        gplayData.putString("serverId", purchaseInfo.getServerId());
        gplayData.putString("productId", purchaseInfo.getProductId());
        gplayData.putString("loginAccount", loginAccount);
        gplayData.putString("tagCurrency", purchaseInfo.getTagCurrency());
        gplayData.putString("tagMoney", purchaseInfo.getTagMoney());
        gplayData.putString("productDesc", purchaseInfo.getProductDesc());
        gplayData.putString("cpOrderId", purchaseInfo.getCpOrderId());
        gplayData.putString("cpProductId", purchaseInfo.getCpProductId());

        String gameServer = AccountManager.getInstance().getServerId();
        // The signature is the MD5 of secret key, game id, purchase server id, role level, user
        // id, the account's server id, product id and timestamp, joined with no separators. User
        // id and the account's server id enter only the signature and are not put in the request
        // bundle. The timestamp is sent as the same value that was signed.
        String sign = Md5Utils.md5(secretKey + gameId
                + purchaseInfo.getServerId()
                + purchaseInfo.getRoleLevel()
                + userId
                + gameServer
                + purchaseInfo.getProductId()
                + timeStamp);
        gplayData.putString("sign", sign);

        RequestEntity requestParamMap = RequestEntity.obtain(gplayData);
        String url = "https://shop.example/isMobileOpen2";
        JsonCallback<JSONObject> cb = new JsonCallback<JSONObject>() {
            @Override
            public void callbackError(String error) {
                LogHelper.e(TAG, "doGetThirdPaymentStatus error :" + error);
                callback.onError(10001,
                        error);
            }

            @Override
            public void callbackSuccess(JSONObject result) {
                LogHelper.w(TAG, "doGetThirdPaymentStatus callbackSuccess result:" + StringUtils.toJsonString(result));
                if (result != null) {
                    int resultCode = result.optInt("result");
                    String msg = result.optString("msg");
                    JSONObject data = result.optJSONObject("data");
                    // Only result 1 counts as open. data is null when the reply has no "data"
                    // object, and the business layer's success handler does not read it.
                    if (resultCode == 1) {
                        callback.onSuccess(1, data);
                    } else {
                        callback.onFailure(0, msg);
                    }
                }
            }
        };

        HttpClient.getInstance().request(activity,url,requestParamMap,false,cb);
    }

    @Override
    public String getSubmitURL(PlatformInfo.Platform platformName) {
        LogHelper.d("GM99PurchaseRequestUtils", "getSubmitURL platform=" + platformName);
        return getRequestUtils(platformName).getSubmitURL(platformName);
    }

    /**
     * The helper is created once: HUAWEI gets PurchaseRequestBuilder, and every other platform
     * gets GooglePlayRequestUtils. Later calls return the cached helper whatever platform they
     * pass. So if the first call names a non-HUAWEI platform, a later HUAWEI call also gets
     * GooglePlayRequestUtils for the life of this object.
     */
    protected PurchaseRequestUtils getRequestUtils(PlatformInfo.Platform platformName) {
        LogHelper.d("GM99PurchaseRequestUtils", "getRequestUtils platform=" + platformName);
        if (requestUtils == null) {
            if (platformName == PlatformInfo.Platform.HUAWEI) {
                requestUtils = new PurchaseRequestBuilder();
            } else {
                requestUtils = new GooglePlayRequestUtils();
            }
        }

        return requestUtils;
    }

    @Override
    public Map<String, String> getSubmitParams(PurchaseInfo purchaseInfo, PurchaseProductDetails purchaseProductDetails, Bundle ext) {
        LogHelper.d("GM99PurchaseRequestUtils", "getSubmitParams purchaseInfo=" + purchaseInfo
                + " purchaseProductDetails=" + purchaseProductDetails + " ext=" + ext);
        prepareCurrency(purchaseInfo);
        return getRequestUtils(purchaseInfo.getPlatform()).getSubmitParams(purchaseInfo,
                purchaseProductDetails, ext);
    }

    /**
     * Creates the server-side order. Parameters and URL come from the platform helper, and on
     * result 1 the listener gets the "orderId" string from the reply's data object.
     */
    @Override
    public void getSDKOrderId(Activity activity, PurchaseInfo purchaseInfo, PurchaseProductDetails purchaseProductDetails, Bundle ext, final RequestCallback<String> callback) {
        LogHelper.d("GM99PurchaseRequestUtils", "getSDKOrderId activity=" + activity
                + " purchaseInfo=" + purchaseInfo
                + " purchaseProductDetails=" + purchaseProductDetails
                + " ext=" + ext + " callback=" + callback);
        Map<String, String> params = getSubmitParams(purchaseInfo, purchaseProductDetails, ext);
        String url = getSubmitURL(purchaseInfo.getPlatform());
        JsonCallback<JSONObject> cb = new JsonCallback<JSONObject>() {
            @Override
            public void callbackError(String error) {
                callback.onError(10001,
                        error);
            }

            @Override
            public void callbackSuccess(JSONObject result) {
                if (result != null) {
                    int resultCode = result.optInt("result");
                    String msg = result.optString("msg");
                    if (resultCode == 1) {
                        JSONObject data = result.optJSONObject("data");
                        // optString gives an empty string when data has no orderId.
                        callback.onSuccess(1, data.optString("orderId"));
                    } else {
                        callback.onFailure(0, msg);
                    }
                }
            }
        };

        HttpClient.getInstance().request(activity,url,params,false,cb);
    }

    /**
     * Asks the server to deliver a completed store purchase. On result 1 the listener gets back
     * the same StorePurchaseData it passed in. Only after that is the reply's data handed to
     * PurchaseUtils.handleDeliverResult.
     */
    @Override
    public void requestServerDeliver(Activity activity, PurchaseInfo purchaseInfo,
                                     final StorePurchaseData purchaseData, Bundle ext, final RequestCallback<StorePurchaseData> callback) {
        LogHelper.d("GM99PurchaseRequestUtils", "requestServerDeliver activity=" + activity
                + " purchaseInfo=" + purchaseInfo + " purchaseData=" + purchaseData
                + " ext=" + ext + " callback=" + callback);
        Map<String, String> params = getDeliverParams(purchaseInfo, purchaseData, ext);
        // Put after the helper has merged ext, so it replaces any "retry" value the caller
        // supplied.
        params.put("retry", "0");
        String url = getDeliverURL(purchaseInfo.getPlatform());
        JsonCallback<JSONObject> cb = new JsonCallback<JSONObject>() {
            @Override
            public void callbackError(String error) {
                if (callback != null) {
                    callback.onError(10001,
                            error);
                }
            }

            @Override
            public void callbackSuccess(JSONObject result) {
                if (result != null) {
                    int resultCode = result.optInt("result");
                    String msg = result.optString("msg");
                    if (resultCode == 1) {
                        callback.onSuccess(1, purchaseData);
                        PurchaseUtils.handleDeliverResult(result.optJSONObject("data"));
                    } else {
                        callback.onFailure(0, msg);
                    }
                }
            }
        };

        HttpClient.getInstance().request(activity, url, params, false,cb);
    }

    /**
     * The helper is chosen from the store purchase's platform, not from purchaseInfo's.
     */
    @Override
    public Map<String, String> getDeliverParams(PurchaseInfo purchaseInfo, StorePurchaseData purchase, Bundle ext) {
        LogHelper.d("GM99PurchaseRequestUtils", "getDeliverParams purchaseInfo=" + purchaseInfo
                + " purchase=" + purchase + " ext=" + ext);
        prepareCurrency(purchaseInfo);
        return getRequestUtils(purchase.getPlatform()).getDeliverParams(purchaseInfo, purchase, ext);
    }

    /**
     * Uses the same cached helper, so the URL follows whichever platform first created it.
     */
    @Override
    public String getDeliverURL(PlatformInfo.Platform platformName) {
        LogHelper.d("GM99PurchaseRequestUtils", "getDeliverURL platform=" + platformName);
        return getRequestUtils(platformName).getDeliverURL(platformName);
    }

}
