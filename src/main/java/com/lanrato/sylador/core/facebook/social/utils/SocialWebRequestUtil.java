/*
 * Sends the social feature's server calls as POST requests to paths appended to a host read at
 * construction: server time, social info, share content, likes, invites, reward lists and claims,
 * reward records, share results, friend status, red-point status, and gift receive and send. Each
 * public method builds a RequestEntity from the stored key and a Bundle of parameters with the
 * inherited getRequestEntity, then passes it to the HttpClient singleton's doPostRequest together
 * with an anonymous NetCallback. That callback sends transport errors to the caller's onError with
 * code 0. Successful responses go first through the inherited paraseResultAndCallback, and only
 * then is the "data" object turned into a typed value for onSuccess with code 1. Methods that add
 * their own arguments copy the caller's Bundle into a new one before sending.
 */
package com.lanrato.sylador.core.facebook.social.utils;

import android.app.Activity;
import android.os.Bundle;

import com.lanrato.sylador.common.log.LogHelper;
import com.lanrato.sylador.common.utils.StringVerifyUtil;
import com.lanrato.sylador.core.callback.NetCallback;
import com.lanrato.sylador.core.callback.RequestCallback;
import com.lanrato.sylador.core.facebook.social.model.Friend;
import com.lanrato.sylador.core.facebook.social.model.RewardItem;
import com.lanrato.sylador.core.facebook.social.model.RewardRecordItem;
import com.lanrato.sylador.core.facebook.social.model.ShareContent;
import com.lanrato.sylador.core.facebook.social.model.SocialInfo;
import com.lanrato.sylador.core.facebook.utils.WebRequestUtil;
import com.lanrato.sylador.core.model.RequestEntity;
import com.lanrato.sylador.core.net.HttpClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Relies on the parent WebRequestUtil for getRequestEntity, paraseResultAndCallback and
 * requestServerTimestamp. The two fields are set only in the constructor and are read by every
 * request method.
 */
public class SocialWebRequestUtil extends WebRequestUtil {
    public static final String TAG = "SocialWebRequestUtil";
    /**
     * Prefix for every request URL. Paths such as "social/basic" are appended with plain string
     * concatenation and no separator, so this value must already end with whatever separator the
     * paths need. If the Bundle has no such key, getString returns null and each URL then starts
     * with the text "null".
     */
    private String mFBSocialAppHost;
    /**
     * Passed unchanged to getRequestEntity for every request that this class builds, including the
     * timestamp request.
     */
    private String mSecretKey;

    /**
     * Reads both settings once from the Bundle, which must not be null. Later changes to
     * extraBundle are not seen, because the strings are copied into fields here.
     */
    public SocialWebRequestUtil(Bundle extraBundle) {
        mFBSocialAppHost = extraBundle.getString("FBSOCIAL_APP_HOST");
        mSecretKey = extraBundle.getString("SECRETKEY");
    }

    /**
     * The only call under "common/" rather than "social/". All request building and response
     * handling is left to the inherited requestServerTimestamp, which receives the full URL and
     * the key.
     */
    public void getServerTimestamp(final Activity context, Bundle params, final RequestCallback<Long> callback) {
        String requestUrl = mFBSocialAppHost + "common/time";
        requestServerTimestamp(context, requestUrl, mSecretKey, params, callback);
    }

    public void requestServerSocialInitial(final Activity context, Bundle params, final RequestCallback<SocialInfo> callback) {
        String requestUrl = mFBSocialAppHost + "social/basic";
        // Each NetCallback here casts the success result to JSONObject. A result of any other type
        // would throw ClassCastException inside callbackSuccess.
        NetCallback resultCallback = new NetCallback() {
            @Override
            public void callbackSuccess(Object result) {
                handleResponse((JSONObject) result);
            }

            @Override
            public void callbackError(String error) {
                LogHelper.i(TAG, "requestServerSocialInitial callbackError msg=" + error);
                // Transport failures always report code 0 with the raw message. Successful
                // deliveries below always use code 1.
                callback.onError(0, error);
            }

            public void handleResponse(JSONObject result) {
                LogHelper.i(TAG, "requestServerSocialInitial callbackSuccess result=" + (result == null ? "null" : result.toString()));
                // The caller's callback is handed to paraseResultAndCallback, and its boolean
                // alone decides whether a success value is built. SocialInfo is created only when
                // that check passes and a "data" object exists. Otherwise this method does not
                // call onSuccess.
                boolean isSuccess = paraseResultAndCallback(result, callback);
                JSONObject data = result.optJSONObject("data");
                if (isSuccess && data != null) {
                    SocialInfo socialInfo = new SocialInfo(data);
                    callback.onSuccess(1, socialInfo);
                }
            }
        };
        RequestEntity request = getRequestEntity(mSecretKey, params);
        HttpClient.getInstance().doPostRequest(context, requestUrl, request, true, resultCallback);
    }

    public void requestServerShareContent(final Activity context, Bundle params, final RequestCallback<ShareContent[]> callback) {
        String requestUrl = mFBSocialAppHost + "social/share_content";
        NetCallback resultCallback = new NetCallback() {
            @Override
            public void callbackSuccess(Object result) {
                handleResponse((JSONObject) result);
            }

            @Override
            public void callbackError(String error) {
                LogHelper.i(TAG, "requestServerShareContent callbackError msg=" + error);
                callback.onError(0, error);
            }

            public void handleResponse(JSONObject result) {
                LogHelper.i(TAG, "requestServerShareContent callbackSuccess result=" + (result == null ? "null" : result.toString()));
                boolean isSuccess = paraseResultAndCallback(result, callback);
                JSONObject data = result.optJSONObject("data");
                if (isSuccess && data != null) {
                    // The result array always has two entries: index 0 built from the "FACEBOOK"
                    // object and index 1 from "LINE". If either key is missing, optJSONObject
                    // returns null, and null is passed to that ShareContent constructor.
                    ShareContent[] shareContentArray = new ShareContent[]{new ShareContent(data.optJSONObject("FACEBOOK")), new ShareContent(data.optJSONObject("LINE"))};
                    callback.onSuccess(1, shareContentArray);
                }
            }
        };
        RequestEntity request = getRequestEntity(mSecretKey, params);
        HttpClient.getInstance().doPostRequest(context, requestUrl, request, true, resultCallback);
    }

    /**
     * 脸书的likeid上传
     */
    public void requestServerLiked(final Activity context, Bundle params, final RequestCallback<JSONObject> callback) {
        String requestUrl = mFBSocialAppHost + "social/like";
        NetCallback resultCallback = new NetCallback() {
            @Override
            public void callbackSuccess(Object result) {
                handleResponse((JSONObject) result);
            }

            @Override
            public void callbackError(String error) {
                LogHelper.i(TAG, "requestServerLiked callbackError msg=" + error);
                callback.onError(0, error);
            }

            public void handleResponse(JSONObject result) {
                LogHelper.i(TAG, "requestServerLiked callbackSuccess result=" + (result == null ? "null" : result.toString()));
                boolean isSuccess = paraseResultAndCallback(result, callback);
                JSONObject data = result.optJSONObject("data");
                if (isSuccess && data != null) {
                    // The raw "data" object is passed through unparsed, so the caller reads any
                    // fields itself.
                    callback.onSuccess(1, data);
                }
            }
        };
        RequestEntity request = getRequestEntity(mSecretKey, params);
        HttpClient.getInstance().doPostRequest(context, requestUrl, request, true, resultCallback);
    }

    /**
     * 通知服务器邀请好友结果
     *
     * @param context
     * @param requestId 邀请所生成的requestId
     * @param invitees  邀请对象的列表
     * @param params
     * @param callback
     */
    public void requestServerInvited(Activity context, String requestId, String invitees, Bundle params, final RequestCallback<JSONObject> callback) {
        // Copies the caller's params so they are not changed, then adds requestId and invitees.
        // Because putString runs after putAll, these two values replace any same-named keys that
        // were already in params.
        Bundle bundleExtra = new Bundle();
        bundleExtra.putAll(params);
        bundleExtra.putString("requestId", requestId);
        bundleExtra.putString("invitees", invitees);
        RequestEntity request = getRequestEntity(mSecretKey, bundleExtra);
        String requestUrl = mFBSocialAppHost + "social/invite";
        NetCallback resultCallback = new NetCallback() {
            @Override
            public void callbackSuccess(Object result) {
                handleResponse((JSONObject) result);
            }

            @Override
            public void callbackError(String error) {
                LogHelper.i(TAG, "requestServerInvited callbackError msg=" + error);
                callback.onError(0, error);
            }

            public void handleResponse(JSONObject result) {
                LogHelper.i(TAG, "requestServerInvited callbackSuccess result=" + (result == null ? "null" : result.toString()));
                boolean isSuccess = paraseResultAndCallback(result, callback);
                // Success here does not depend on a "data" object. The caller gets code 1 with a
                // null payload whenever the result check passes.
                if (isSuccess) {
                    callback.onSuccess(1, null);
                }
            }
        };
        HttpClient.getInstance().doPostRequest(context, requestUrl, request, true, resultCallback);
    }

    /**
     * 获取奖励列表
     *
     * @param context
     * @param params
     * @param callback
     */
    public void requestServerRewardList(final Activity context, Bundle params, final RequestCallback<List<RewardItem>> callback) {
        String requestUrl = mFBSocialAppHost + "social/reward_list";
        NetCallback resultCallback = new NetCallback() {

            @Override
            public void callbackError(String error) {
                LogHelper.i(TAG, "requestServerRewardList callbackError msg=" + error);
                callback.onError(0, error);
            }

            @Override
            public void callbackSuccess(Object result) {
                handleResponse((JSONObject) result);

            }

            public void handleResponse(JSONObject result) {
                LogHelper.i(TAG, "requestServerRewardList callbackSuccess result=" + (result == null ? "null" : result.toString()));
                // Parsing is done by handleRewardListCallback so the request and the response
                // handling are kept apart.
                handleRewardListCallback(result, callback);
            }
        };
        RequestEntity request = getRequestEntity(mSecretKey, params);
        HttpClient.getInstance().doPostRequest(context, requestUrl, request, true, resultCallback);
    }

    /**
     * Turns "data.reward_list" into RewardItem objects in array order, so three objects in the
     * array give a three-item list. A missing array still gives an empty list and code 1 once the
     * check passes. An element that is not an object becomes null through optJSONObject and is
     * passed to RewardItem as null.
     */
    private void handleRewardListCallback(JSONObject result, RequestCallback<List<RewardItem>> callback) {
        boolean isSuccess = paraseResultAndCallback(result, callback);
        JSONObject data = result.optJSONObject("data");
        if (isSuccess && data != null) {
            List<RewardItem> rewardList = new ArrayList<RewardItem>();
            JSONArray rewardArray = data.optJSONArray("reward_list");
            if (rewardArray != null) {
                for (int index = 0; index < rewardArray.length(); ++index) {
                    JSONObject rewardInfoJson = rewardArray.optJSONObject(index);
                    RewardItem item = new RewardItem(rewardInfoJson);
                    rewardList.add(item);
                }
            }
            callback.onSuccess(1, rewardList);
        }
    }


    /**
     * 领取
     *
     * @param context
     * @param rewardId   0为全领
     * @param rewardType
     * @param params
     * @param callback
     */
    public void requestServerGetReward(final Activity context, String rewardId, String rewardType, Bundle params, final RequestCallback<String> callback) {
        Bundle bundleExtra = new Bundle();
        bundleExtra.putAll(params);
        // Passing "0" means claim all: the rewardId key is left out of the request rather than
        // sent as "0". For example, "0" with type "A" sends only rewardType=A plus the params,
        // while "15" also sends rewardId=15. A rewardId already present in params survives the
        // putAll copy.
        if (!"0".equals(rewardId)) {
            bundleExtra.putString("rewardId", rewardId);
        }
        bundleExtra.putString("rewardType", rewardType);
        RequestEntity request = getRequestEntity(mSecretKey, bundleExtra);
        String requestUrl = mFBSocialAppHost + "social/reward";
        NetCallback resultCallback = new NetCallback() {
            @Override
            public void callbackSuccess(Object result) {
                handleResponse((JSONObject) result);
            }

            @Override
            public void callbackError(String error) {
                LogHelper.i(TAG, "requestServerGetReward callbackError msg=" + error);
                callback.onError(0, error);
            }

            public void handleResponse(JSONObject result) {
                LogHelper.i(TAG, "requestServerGetReward callbackSuccess result=" + (result == null ? "null" : result.toString()));
                boolean isSuccess = paraseResultAndCallback(result, callback);
                JSONObject data = result.optJSONObject("data");
                if (isSuccess && data != null) {
                    // optString returns an empty string when "rewardType" is absent, so the caller
                    // may get "" with success code 1.
                    String newrewardType = data.optString("rewardType");
                    callback.onSuccess(1, newrewardType);
                }
            }
        };
        HttpClient.getInstance().doPostRequest(context, requestUrl, request, true, resultCallback);
    }

    public void requestServerRewardRecord(final Activity context, Bundle params, final RequestCallback<List<RewardRecordItem>> callback) {
        String requestUrl = mFBSocialAppHost + "social/reward_record";
        NetCallback resultCallback = new NetCallback() {
            @Override
            public void callbackError(String error) {
                LogHelper.i(TAG, "requestServerRewardRecord callbackError msg=" + error);
                callback.onError(0, error);
            }

            @Override
            public void callbackSuccess(Object result) {
                handleResponse((JSONObject) result);
            }

            public void handleResponse(JSONObject result) {
                LogHelper.i(TAG, "requestServerRewardRecord callbackSuccess result=" + (result == null ? "null" : result.toString()));
                // Delegates to handlerRewardRecordCallback, which works like the reward-list
                // parser but reads "record_list".
                handlerRewardRecordCallback(result, callback);
            }
        };
        RequestEntity request = getRequestEntity(mSecretKey, params);
        HttpClient.getInstance().doPostRequest(context, requestUrl, request, true, resultCallback);
    }

    /**
     * Builds RewardRecordItem objects from "data.record_list" in order. A missing array gives an
     * empty list, which is still delivered with code 1 once the result check passes.
     */
    private void handlerRewardRecordCallback(JSONObject result, RequestCallback<List<RewardRecordItem>> callback) {
        boolean isSuccess = paraseResultAndCallback(result, callback);
        JSONObject data = result.optJSONObject("data");
        if (isSuccess && data != null) {
            List<RewardRecordItem> rewardList = new ArrayList<>();
            JSONArray rewardArray = data.optJSONArray("record_list");
            if (rewardArray != null) {
                for (int index = 0; index < rewardArray.length(); ++index) {
                    JSONObject rewardInfoJson = rewardArray.optJSONObject(index);
                    RewardRecordItem item = new RewardRecordItem(rewardInfoJson);
                    rewardList.add(item);
                }
            }
            callback.onSuccess(1, rewardList);
        }
    }

    /**
     * 上传分享后的结果
     *
     * @param context
     * @param postId
     * @param shareType FACEBOOK/LINE
     * @param params
     * @param callback
     */
    public void requestServerShared(final Activity context, String postId, String shareType, Bundle params, final RequestCallback<String> callback) {
        Bundle bundleExtra = new Bundle();
        bundleExtra.putAll(params);
        // postId is sent only when StringVerifyUtil finds it non-empty, while shareType is always
        // added. Any postId already in params is kept when the argument is empty.
        if (StringVerifyUtil.isNotEmpty(postId)) {
            bundleExtra.putString("postId", postId);
        }
        bundleExtra.putString("shareType", shareType);
        RequestEntity request = getRequestEntity(mSecretKey, bundleExtra);
        String requestUrl = mFBSocialAppHost + "social/share";
        NetCallback resultCallback = new NetCallback() {
            @Override
            public void callbackSuccess(Object result) {
                handleResponse((JSONObject) result);
            }

            @Override
            public void callbackError(String error) {
                LogHelper.i(TAG, "requestServerShared callbackError msg=" + error);
                callback.onError(0, error);
            }

            public void handleResponse(JSONObject result) {
                LogHelper.i(TAG, "requestServerShared callbackSuccess result=" + (result == null ? "null" : result.toString()));
                boolean isSuccess = paraseResultAndCallback(result, callback);
                JSONObject data = result.optJSONObject("data");
                if (isSuccess && data != null) {
                    // Returns the server's shareType value, or "" when that field is absent.
                    String newShareType = data.optString("shareType");
                    callback.onSuccess(1, newShareType);
                }
            }
        };
        HttpClient.getInstance().doPostRequest(context, requestUrl, request, true, resultCallback);
    }

    /**
     * 刷新服务器好友中心信息
     *
     * @param context
     * @param friendList 好友的facebookid
     * @param params
     * @param callback
     */
    public void requestFriendsStatus(final Activity context, List<Friend> friendList, Bundle params, final RequestCallback<JSONObject> callback) {
        // Joins the friends' Facebook ids into one comma-separated string. Ids a, b and c become
        // "a,b", then "a,b,c," before the trim. The size check matters because calling
        // setLength(-1) on an empty builder would throw. An empty list sends an empty friendList
        // value.
        StringBuilder sb = new StringBuilder();
        if (friendList.size() > 0) {
            for (int i = 0; i < friendList.size(); i++) {
                sb.append(friendList.get(i).getFbId() + ",");
            }
            // 去掉末尾的逗号
            sb.setLength(sb.length() - 1);
        }
        Bundle bundleExtra = new Bundle();
        bundleExtra.putAll(params);
        // Overrides any "friendList" entry the caller put in params.
        bundleExtra.putString("friendList", sb.toString());
        RequestEntity request = getRequestEntity(mSecretKey, bundleExtra);
        String requestUrl = mFBSocialAppHost + "social/getfriendlist";
        NetCallback resultCallback = new NetCallback() {
            @Override
            public void callbackError(String error) {
                LogHelper.i(TAG, "requestFriendsStatus callbackError msg=" + error);
                callback.onError(0, error);
            }

            @Override
            public void callbackSuccess(Object result) {
                handleResponse((JSONObject) result);
            }

            public void handleResponse(JSONObject result) {
                LogHelper.i(TAG, "requestFriendsStatus callbackSuccess result=" + (result == null ? "null" : result.toString()));
                boolean isSuccess = paraseResultAndCallback(result, callback);
                JSONObject data = result.optJSONObject("data");
                if (isSuccess && data != null) {
                    // Passes the friend-status "data" object through raw. Nothing is sent to
                    // onSuccess when "data" is missing.
                    callback.onSuccess(1, data);
                }
            }
        };
        HttpClient.getInstance().doPostRequest(context, requestUrl, request, true, resultCallback);
    }

    /**
     * 红点功能
     *
     * @param context
     * @param params
     * @param callback
     */
    public void requestRedPointStatus(final Activity context, Bundle params, final RequestCallback<JSONObject> callback) {
        // Unlike most methods here, the entity is built before the callback. No extra fields are
        // added, so the caller's params are sent as they are.
        String requestUrl = mFBSocialAppHost + "social/initstatus";
        RequestEntity request = getRequestEntity(mSecretKey, params);
        NetCallback resultCallback = new NetCallback() {
            @Override
            public void callbackSuccess(Object result) {
                handleResponse((JSONObject) result);
            }

            @Override
            public void callbackError(String error) {
                LogHelper.i(TAG, "requestRedPointStatus callbackError msg=" + error);
                callback.onError(0, error);
            }

            public void handleResponse(JSONObject result) {
                LogHelper.i(TAG, "requestRedPointStatus callbackSuccess result=" + (result == null ? "null" : result.toString()));
                boolean isSuccess = paraseResultAndCallback(result, callback);
                JSONObject data = result.optJSONObject("data");
                if (isSuccess && data != null) {
                    callback.onSuccess(1, data);
                }
            }
        };
        HttpClient.getInstance().doPostRequest(context, requestUrl, request, true, resultCallback);
    }

    /**
     * 领取游戏内邮箱礼物
     *
     * @param context
     * @param sendRequestIds 需要领取的uid
     * @param params
     * @param callback
     */
    public void requestServerReceiveGift(final Activity context, List<String> sendRequestIds, Bundle params,
                                         final RequestCallback<JSONObject> callback) {
        // Same comma join as the friend list, for example ids 7 and 9 give "7,9". The size check
        // avoids setLength(-1) when the list is empty.
        StringBuilder sb = new StringBuilder();
        if (sendRequestIds.size() > 0) {
            for (int i = 0; i < sendRequestIds.size(); i++) {
                sb.append(sendRequestIds.get(i) + ",");
            }
            // 去掉末尾的逗号
            sb.setLength(sb.length() - 1);
        }
        Bundle bundleExtra = new Bundle();
        bundleExtra.putAll(params);
        // Sent under the key "list", the same key that requestServerPresentGift uses for its
        // friend ids.
        bundleExtra.putString("list", sb.toString());

        RequestEntity request = getRequestEntity(mSecretKey, bundleExtra);
        String requestUrl = mFBSocialAppHost + "social/receivegift";
        NetCallback resultCallback = new NetCallback() {
            @Override
            public void callbackSuccess(Object result) {
                handleResponse((JSONObject) result);
            }

            @Override
            public void callbackError(String error) {
                LogHelper.i(TAG, "requestServerReceiveGift callbackError msg=" + error);
                callback.onError(0, error);
            }

            public void handleResponse(JSONObject result) {
                LogHelper.i(TAG, "requestServerReceiveGift callbackSuccess result=" + (result == null ? "null" : result.toString()));
                boolean isSuccess = paraseResultAndCallback(result, callback);
                if (isSuccess) {
                    // Like the invite call, receiving gifts reports success with a null payload
                    // and does not read "data".
                    callback.onSuccess(1, null);
                }
            }
        };
        HttpClient.getInstance().doPostRequest(context, requestUrl, request, true, resultCallback);
    }

    /**
     * 赠送好友礼物
     *
     * @param context
     * @param sendRequestIds 需要赠送的好友id
     * @param params
     * @param callback
     */
    public void requestServerPresentGift(final Activity context, List<String> sendRequestIds, Bundle params,
                                         final RequestCallback<JSONObject> callback) {
        // Builds the comma-joined list of friend ids in the same way as the receive-gift call,
        // with the same guard for an empty list.
        StringBuilder sb = new StringBuilder();
        if (sendRequestIds.size() > 0) {
            for (int i = 0; i < sendRequestIds.size(); i++) {
                sb.append(sendRequestIds.get(i) + ",");
            }
            // 去掉末尾的逗号
            sb.setLength(sb.length() - 1);
        }
        Bundle bundleExtra = new Bundle();
        bundleExtra.putAll(params);
        bundleExtra.putString("list", sb.toString());

        RequestEntity request = getRequestEntity(mSecretKey, bundleExtra);
        // Posts to "social/sendgift". Apart from this path, the request body has the same shape as
        // the receive-gift request.
        String requestUrl = mFBSocialAppHost + "social/sendgift";
        NetCallback resultCallback = new NetCallback() {
            @Override
            public void callbackSuccess(Object result) {
                handleResponse((JSONObject) result);
            }

            @Override
            public void callbackError(String error) {
                LogHelper.i(TAG, "requestServerPresentGift callbackError msg=" + error);
                callback.onError(0, error);
            }

            public void handleResponse(JSONObject result) {
                LogHelper.i(TAG, "requestServerPresentGift callbackSuccess result=" + (result == null ? "null" : result.toString()));
                boolean isSuccess = paraseResultAndCallback(result, callback);
                JSONObject data = result.optJSONObject("data");
                // Unlike the receive-gift handler, a success here needs a "data" object, and that
                // object is returned raw with code 1.
                if (isSuccess && data != null) {
                    callback.onSuccess(1, data);
                }
            }
        };
        HttpClient.getInstance().doPostRequest(context, requestUrl, request, true, resultCallback);
    }
}
