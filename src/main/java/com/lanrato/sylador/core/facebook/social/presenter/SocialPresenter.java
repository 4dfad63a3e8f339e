/*
 * Drives the social screen's Facebook and Line work for an Activity. init logs the user out of
 * Facebook, logs back in and reports the login bundle; after that, the share, friend-list and
 * invite calls go through the Facebook and Line wrapper singletons. Each wrapper callback is
 * turned into the caller's RequestCallback: success is reported with code 1, failures are passed
 * through, and cancels become error -1 with a localized text. Invites run in two steps, the
 * Facebook dialog first and then a notice to the server through SocialWebRequestUtil, and Activity
 * results are forwarded to the Facebook wrapper.
 */
package com.lanrato.sylador.core.facebook.social.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lanrato.sylador.common.log.LogHelper;
import com.lanrato.sylador.common.utils.CommonUtils;
import com.lanrato.sylador.common.utils.ResourceUtils;
import com.lanrato.sylador.common.utils.StringVerifyUtil;
import com.lanrato.sylador.core.callback.RequestCallback;
import com.lanrato.sylador.core.facebook.social.model.Friend;
import com.lanrato.sylador.core.facebook.social.model.ShareContent;
import com.lanrato.sylador.core.facebook.social.utils.SocialWebRequestUtil;
import com.lanrato.sylador.core.facebook.social.view.QuestionDialog;
import com.lanrato.sylador.core.presenter.IActivityPresenter;
import com.lanrato.sylador.functions.facebook.FacebookWrapper;
import com.lanrato.sylador.functions.line.LineWrapper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 社交Facebook主界面Presenter层（Model层为Facebook SDK）
 */
public class SocialPresenter implements IActivityPresenter {
    public static final String TAG = "SocialPresenter";

    /**
     * Both wrappers are set only in initFacebook, so init must run before any share, friend-list
     * or invite call.
     */
    private FacebookWrapper mFacebookWrapper;
    /**
     * Built from the saved instance state in the constructor and used only to send the server
     * invite notice.
     */
    private SocialWebRequestUtil mRequestUtil;
    private LineWrapper mLineWrapper;

    public SocialPresenter(Bundle saveInstance) {
        mRequestUtil = new SocialWebRequestUtil(saveInstance);
    }

    /**
     * Entry point that sets up Facebook login and the Line wrapper, and reports through callback
     * once the login succeeds, fails or is cancelled.
     */
    public void init(final Activity activity, final RequestCallback<Bundle> callback) {
        initFacebook(activity, callback);
    }

    private void initFacebook(final Activity activity, final RequestCallback<Bundle> callback) {
        mFacebookWrapper = FacebookWrapper.getInstance();
        mFacebookWrapper.initFacebookSDK(activity);
        // Logout is called before login, so the login below runs after any earlier Facebook
        // session has been ended.
        mFacebookWrapper.logoutByFB();
        mFacebookWrapper.facebookLogin(activity, true, 1, new FacebookWrapper.FBCallback() {
            @Override
            public void onSuccess(Object data) {
                handleSuccess((Bundle)data);
            }

            // Success is passed on with result code 1, the code used by every success path in this
            // presenter.
            public void handleSuccess(Bundle data) {
                if (callback != null) {
                    callback.onSuccess(1, data);
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                handleErrorCallback(errorCode, errorMsg, callback);
            }

            @Override
            public void onCancel() {
                handleCancelCallback(activity, callback);
            }
        });

        // The Line wrapper is taken right after the login request is started rather than inside
        // its callback, so it is set whether or not the login succeeds.
        mLineWrapper = LineWrapper.getInstance();
    }

    public void closeActivity(final Activity activity) {
        // Skipping an activity that is already finishing avoids calling finish on it twice.
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    /**
     * 点击Faq按钮，显示数据
     *
     * @param activity 当前要显示的Activity
     * @param title        问题标题
     * @param content      问题答案
     */
    public void openFaq(final Activity activity, final String title, final String content) {
        LogHelper.i(TAG, "openFaq title = " + title + " content = " + content);
        // The dialog opens only for a valid activity with a non-empty title and a non-empty
        // answer; otherwise nothing is shown and no error is reported.
        if (CommonUtils.isValidActivity(activity)
                && (StringVerifyUtil.isNotEmpty(title)
                && StringVerifyUtil.isNotEmpty(content))){
            QuestionDialog questionDialog = new QuestionDialog(activity, title, content);
            questionDialog.show();
        }
    }

    /**
     * Fb分享
     * @param activity          当前Activity，无效时不分享
     * @param shareContent      分享内容
     * @param callback          分享回调
     */
    public void fbShare(final Activity activity, final ShareContent shareContent, final RequestCallback<String> callback) {
        LogHelper.i(TAG, "fbShare content = " + (shareContent == null ? "null" : shareContent.toString()));
        // With an invalid activity or null content, the method returns without touching callback,
        // so the caller gets no result at all in that case.
        if (CommonUtils.isValidActivity(activity) && shareContent != null) {
            mFacebookWrapper.facebookShare(activity, shareContent.getTitle(), shareContent.getDescription(),
                    shareContent.getThumb(), shareContent.getLink(), new FacebookWrapper.FBCallback() {
                @Override
                public void onSuccess(Object data) {
                    // The Facebook callback here is raw, so data is cast to String; a success
                    // payload of any other type would fail this cast.
                    handleSuccess((String)data);
                }

                public void handleSuccess(String data) {
                    if (callback != null) {
                        callback.onSuccess(1, data);
                    }
                }

                @Override
                public void onFailed(int errorCode, String errorMsg) {
                    handleErrorCallback(errorCode, errorMsg, callback);
                }

                @Override
                public void onCancel() {
                    handleCancelCallback(activity, callback);
                }
            });
        }
    }


    /**
     * Line分享
     *
     * @param activity      当前Activity，无效时不分享
     * @param shareContent      分享关联内容
     * @param callback          line 分享结果回调
     */
    public void lineShare(final Activity activity, final ShareContent shareContent, final RequestCallback<Boolean> callback) {
        LogHelper.i(TAG, "lineShare content = " + (shareContent == null ? "null" : shareContent.toString()));
        if (CommonUtils.isValidActivity(activity) && shareContent != null) {
            // Line receives only the description and the link; the title and thumbnail are not
            // sent.
            mLineWrapper.lineShare(activity, shareContent.getDescription(), shareContent.getLink(), new LineWrapper.LineCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean data) {
                    if (callback != null) {
                        callback.onSuccess(1, data);
                    }
                }

                @Override
                public void onFailed(int errorCode, String errorMsg) {
                    handleErrorCallback(errorCode, errorMsg, callback);
                }

                @Override
                public void onCancel() {
                    handleCancelCallback(activity, callback);
                }
            });
        }
    }

    /**
     * 获取邀请好友列表
     *
     * @param activity      当前Activity，用于取消时的提示文字
     * @param callback      回调Presenter层处理
     */
    public void loadInviteFriend(final Activity activity, final RequestCallback<List<Friend>> callback) {
        mFacebookWrapper.facebookGetInvitableFriendsInfo(new FacebookWrapper.FBCallback<Bundle[]>() {
            @Override
            public void onSuccess(Bundle[] data) {
                handleSuccess((Bundle[])data);
            }

            public void handleSuccess(Bundle[] data) {
                // A null or empty friend array produces no callback at all, neither success nor
                // error.
                if (data != null && data.length > 0) {
                    List<Friend> friendList = new ArrayList<>();
                    for (Bundle b : data) {
                        Friend f = new Friend();
                        // Invitable friends get an invite token rather than a Facebook id;
                        // loadSendableFriends fills fbId instead.
                        f.setToken(b.getString("inviteToken"));
                        f.setName(b.getString("name"));
                        f.setPicture(b.getString("picture"));
                        friendList.add(f);
                    }
                    callback.onSuccess(1, friendList);
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                handleErrorCallback(errorCode, errorMsg, callback);
            }

            @Override
            public void onCancel() {
                handleCancelCallback(activity, callback);
            }
        });
    }

    /**
     * 邀请好友
     *
     * @param activity          当前页面Activity
     * @param title             邀请标题
     * @param message           邀请内容
     * @param friendIdList      好友列表的id集合
     * @param requestParams     服务端请求参数
     * @param callback          回调Presenter层处理
     */
    public void requestFacebookInviteFriends(final Activity activity, String title, String message, List<String> friendIdList, final Bundle requestParams, final RequestCallback<JSONObject> callback) {
        // The ids are copied into an array for the wrapper; on success the server is told about
        // the ids Facebook returns, not the ones passed in here.
        mFacebookWrapper.facebookInviteFriends(activity, message, title, friendIdList.toArray(new String[0]), new FacebookWrapper.FBCallback() {
            @Override
            public void onSuccess(Object data) {
                handleSuccess((Bundle)data);
            }
            public void handleSuccess(Bundle data) {
                // The bundle's request key holds the Facebook request id and friendsId holds the
                // recipients Facebook reports; both go to the server in the second step.
                String requestId = data.getString("request");
                ArrayList<String> friendsId = data.getStringArrayList("friendsId");
                requestServerInvite(activity, requestId, friendsId, requestParams, callback);
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                handleErrorCallback(errorCode, errorMsg, callback);
            }

            @Override
            public void onCancel() {
                handleCancelCallback(activity, callback);
            }
        });
    }

    /**
     * 通知服务端，好友进行了邀请
     *
     * @param activity          当前页面Activity
     * @param requestId         Facebook邀请请求Id
     * @param friendIdList      好友列表FacebookId集合
     * @param requestParams     服务端请求参数
     * @param callback          回调Presenter层处理
     */
    private void requestServerInvite(final Activity activity, String requestId, final List<String> friendIdList, final Bundle requestParams, final RequestCallback<JSONObject> callback) {
        // Joins the ids with commas and then cuts the trailing one, so ["11","22"] becomes
        // "11,22," and then "11,22".
        StringBuilder idBuilder = new StringBuilder();
        for (String id : friendIdList) {
            idBuilder.append(id).append(",");
        }
        String invitedIds = idBuilder.substring(0, idBuilder.length() - 1);

        // The server result reaches callback directly from the request utility; this method adds
        // no handling of its own.
        mRequestUtil.requestServerInvited(activity, requestId, invitedIds, requestParams, callback);
    }

    /**
     * 获取游戏内好友列表
     *
     * @param activity      当前Activity，用于取消时的提示文字
     * @param callback          回调Presenter层处理
     */
    public void loadSendableFriends(final Activity activity, final RequestCallback<List<Friend>> callback) {
        mFacebookWrapper.facebookGetInGameFriendsInfo(new FacebookWrapper.FBCallback<Bundle[]>() {
            @Override
            public void onSuccess(Bundle[] data) {
                handleSuccess((Bundle[])data);
            }

            public void handleSuccess(Bundle[] data) {
                // Same rule as loadInviteFriend: when Facebook returns no friends, no callback is
                // made.
                if (data != null && data.length > 0) {
                    List<Friend> friendList = new ArrayList<>();
                    for (Bundle b : data) {
                        Friend f = new Friend();
                        // In-game friends are keyed by fbid, unlike invitable friends, which carry
                        // a token.
                        f.setFbId(b.getString("fbid"));
                        f.setName(b.getString("name"));
                        f.setPicture(b.getString("picture"));
                        friendList.add(f);
                    }
                    callback.onSuccess(1, friendList);
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                handleErrorCallback(errorCode, errorMsg, callback);
            }

            @Override
            public void onCancel() {
                handleCancelCallback(activity, callback);
            }
        });
    }

    /**
     * The lifecycle hooks do nothing; onActivityResult is the only one with work to do.
     */
    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // The null check covers results that arrive before init has created the wrapper.
        if (mFacebookWrapper != null) {
            mFacebookWrapper.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * A raw RequestCallback lets one helper serve callbacks of every result type.
     */
    private void handleErrorCallback(int errorCode, String errorMsg, RequestCallback callback) {
        // When no callback was given, the error is dropped without being reported.
        if (callback != null) {
            callback.onError(errorCode, errorMsg);
        }
    }

    /**
     * A cancel is reported through onError with code -1 and the i1_sdk_fb_social_cancel string, so
     * callers can tell it from a failure only by that code; activity must be non-null whenever
     * callback is set.
     */
    private void handleCancelCallback(Activity activity, RequestCallback callback) {
        if (callback != null) {
            callback.onError(-1,
                    activity.getString(ResourceUtils.getStringId(activity, "i1_sdk_fb_social_cancel")));
        }
    }
}
