/*
 * Keeps one shared store of live-session data and drives each request for it: every request method
 * builds an interactor, calls execute() and subscribes, and the subscriber's onNext writes the
 * response into a public field that callers read later. Start and end requests also report a
 * result code through a listener, zero on completion. Model and user configs are read from the
 * memory field first and otherwise parsed from per-openId SharedPreferences. A map of openIds
 * whose login succeeded decides whether dealConfigRequest must log in again, and updateAccount
 * clears it when an unseen openId arrives.
 */
package com.tencent.qgame.live.presentation;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.google.gson.Gson;
import com.tencent.qgame.component.remote.volleyrequest.VolleyManager;
import com.tencent.qgame.component.utils.DeviceInfoUtil;
import com.tencent.qgame.component.wns.WnsManager;
import com.tencent.qgame.component.wns.exception.WnsBusinessException;
import com.tencent.qgame.component.wns.exception.WnsException;
import com.tencent.qgame.live.LiveSdkManager;
import com.tencent.qgame.live.data.model.LiveApplyRspInfo;
import com.tencent.qgame.live.data.model.LiveRenewRspInfo;
import com.tencent.qgame.live.data.model.LiveStartRspInfo;
import com.tencent.qgame.live.data.model.ModelConfig;
import com.tencent.qgame.live.data.model.ShareContentInfo;
import com.tencent.qgame.live.data.model.UserConfig;
import com.tencent.qgame.live.data.model.UserConfigRspInfo;
import com.tencent.qgame.live.data.model.UserProfile;
import com.tencent.qgame.live.data.model.VideoLatestDanmakus;
import com.tencent.qgame.live.domain.interactor.ApplyLive;
import com.tencent.qgame.live.domain.interactor.EndLive;
import com.tencent.qgame.live.domain.interactor.GetLatestDanmaks;
import com.tencent.qgame.live.domain.interactor.GetModelConfig;
import com.tencent.qgame.live.domain.interactor.GetShareContent;
import com.tencent.qgame.live.domain.interactor.GetUserConfig;
import com.tencent.qgame.live.domain.interactor.LoginAuth;
import com.tencent.qgame.live.domain.interactor.RenewLive;
import com.tencent.qgame.live.domain.interactor.ReportInfo;
import com.tencent.qgame.live.domain.interactor.StartLive;
import com.tencent.qgame.live.listener.LiveStartingListener;
import com.tencent.qgame.live.listener.LiveStoppingListener;
import com.tencent.qgame.live.startup.director.LiveManager;
import com.tencent.qgame.live.util.LiveLog;
import com.tencent.qgame.live.util.LiveMonitor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import rx.Subscriber;

public class LiveDataManager {
    private static final String TAG = "LiveDataManager";

    /**
     * Written by applyLive's onNext and by setCurrentLiveInfo; it stays null until one of them
     * runs.
     */
    public LiveApplyRspInfo mCurrentLiveInfo;
    public UserProfile mUserProfile;
    public String mLiveTitle;
    public String mLiveNotify;

    public ShareContentInfo shareContent;
    public LiveRenewRspInfo liveRenewRspInfo;
    public LiveStartRspInfo liveStartRspInfo;
    public VideoLatestDanmakus videoLatestDanmakus;
    /**
     * Filled from three places: the applyLive response, getModelConfig, or the SharedPreferences
     * read in getModelConfigInfo; whichever runs last wins, and once it is non-null
     * getModelConfigInfo returns it without reading storage.
     */
    public ModelConfig modelConfig;
    public UserConfig userConfig;
    /**
     * Non-null only after a getUserConfig response; dealConfigRequest treats it as the sign that
     * user config has loaded, and getDumpYUVEnable prefers it to storage.
     */
    public UserConfigRspInfo userConfigRspInfo;

    /**
     * Guards the Volley initialization in getVolleyRequestQueue.
     */
    private Object lock = new Object();

    /**
     * Holds openIds whose loginAuth returned a positive uid; only the keys are consulted, and
     * every value stored is true.
     */
    private Map<String, Boolean> openIdMap = new HashMap<>();

    private LiveDataManager() {

    }

    /**
     * The JVM initializes Holder on the first getInstance call, so the single instance is created
     * lazily and only once.
     */
    private static class Holder {
        private static final LiveDataManager instance = new LiveDataManager();
    }

    public static LiveDataManager getInstance() {
        return Holder.instance;
    }

    /**
     * Results arrive asynchronously: mCurrentLiveInfo and modelConfig change only in onNext, so
     * reading them right after this call can still show earlier values. Errors are only logged and
     * leave both fields as they were.
     */
    public void applyLive(String liveTitle, String liveNotify, String liveCover, int liveType) {
        new ApplyLive(LiveSdkManager.getInstance().getApplication().getApplicationContext(), liveTitle, liveNotify, liveCover, liveType).execute()
                .subscribe(new Subscriber<LiveApplyRspInfo>() {
                    @Override
                    public void onCompleted() {
                        LiveLog.d(TAG, "applyLive...onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e != null) {
                            LiveLog.d(TAG, "applyLive...error=", e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(LiveApplyRspInfo liveApplyRspInfo) {
                        LiveLog.d(TAG, "applyLive...onNext");
                        mCurrentLiveInfo = liveApplyRspInfo;
                        // The model config delivered with the apply response replaces any cached
                        // one, so later getModelConfigInfo calls return it instead of reading
                        // storage.
                        modelConfig = liveApplyRspInfo.modelConfigInfo;
                    }
                });
    }

    /**
     * The response is stored in liveRenewRspInfo; on error it is only logged, so the previous
     * value stays in place.
     */
    public void renewLive(String relayId, int renewType) {
        new RenewLive(relayId, renewType).execute().subscribe(new Subscriber<LiveRenewRspInfo>() {
            @Override
            public void onCompleted() {
                LiveLog.d(TAG, "renewLive...onCompleted");
            }

            @Override
            public void onError(Throwable e) {
                if (e != null) {
                    LiveLog.d(TAG, "renewLive...error=", e.getMessage());
                }
            }

            @Override
            public void onNext(LiveRenewRspInfo liveRenewRspInfo) {
                LiveLog.d(TAG, "renewLive...onNext");
                LiveDataManager.this.liveRenewRspInfo = liveRenewRspInfo;
            }
        });
    }

    public void startLive(String relayId, String liveTitle, String liveNotify, String liveConver, String layout,
                          String recordFilePrefix, String uploadRecordUrl, int orientation, int encodeFps, int encodeWidth,
                          int encodeHeight, String liveOptParams, int originalRecord,
                          final LiveStartingListener liveStartingListener, long activityId) {
        // Builds the StartLive request from the same arguments plus activityId and hands it to the
        // package-private overload, which executes it and reports through the listener.
        startLive(relayId, liveTitle, liveNotify, liveConver, layout, recordFilePrefix, uploadRecordUrl,
                orientation, encodeFps, encodeWidth, encodeHeight, liveOptParams, originalRecord,
                liveStartingListener, new StartLive(relayId, liveTitle, liveNotify,
                liveConver, layout, recordFilePrefix, uploadRecordUrl,
                orientation, encodeFps, encodeWidth, encodeHeight,
                liveOptParams, originalRecord, activityId));
    }

    /**
     * Accepts a prebuilt StartLive so code inside the package can supply the request object
     * itself.
     */
    void startLive(String relayId, String liveTitle, String liveNotify, String liveConver, String layout,
                          String recordFilePrefix, String uploadRecordUrl, int orientation, int encodeFps, int encodeWidth,
                          int encodeHeight, String liveOptParams, int originalRecord,
                          final LiveStartingListener liveStartingListener, StartLive startLive) {
        startLive.execute().subscribe(new Subscriber<LiveStartRspInfo>() {
            @Override
            public void onCompleted() {
                LiveLog.d(TAG, "StartLive...onCompleted");
                if (liveStartingListener != null) {
                    // Success is reported as code 0 with no message, and only from onCompleted,
                    // which follows onNext storing liveStartRspInfo.
                    liveStartingListener.onResult(0, null);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (e != null) {
                    LiveLog.d(TAG, "StartLive...error=", e.getMessage());
                }
                if (liveStartingListener != null) {
                    // A WnsException passes its own code and message to the listener; any other
                    // error, including a null one, maps to 300000 with a fixed text.
                    if (e instanceof WnsException) {
                        WnsException wnsException = (WnsException)e;
                        liveStartingListener.onResult(wnsException.getErrorCode(),
                                                wnsException.getErrorMsg());
                    } else {
                        liveStartingListener.onResult(300000,
                                "Unknown Error!");
                    }
                }
            }

            @Override
            public void onNext(LiveStartRspInfo response) {
                LiveLog.d(TAG, "StartLive...onNext");
                liveStartRspInfo = response;
            }
        });
    }

    /**
     * Success is code 0 from onCompleted; the string delivered to onNext is only logged and not
     * stored.
     */
    public void endLive(String relayId, final LiveStoppingListener liveStoppingListener) {
        new EndLive(relayId).execute().subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {
                LiveLog.d(TAG, "endLive...onCompleted");
                if (liveStoppingListener != null) {
                    liveStoppingListener.onResult(0, null);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (e != null) {
                    LiveLog.d(TAG, "endLive...error=", e.getMessage());
                }
                if (liveStoppingListener != null) {
                    // Here the check is for WnsBusinessException rather than WnsException as in
                    // startLive; anything that fails this check gets 300000 and a fixed text.
                    if (e instanceof WnsBusinessException) {
                        WnsBusinessException businessException = (WnsBusinessException)e;
                        liveStoppingListener.onResult(businessException.getErrorCode(),
                                businessException.getErrorMsg());
                    } else {
                        liveStoppingListener.onResult(300000,
                                "Unknown Error");
                    }
                }
            }

            @Override
            public void onNext(String s) {
                LiveLog.d(TAG, "endLive...result=", s);
            }
        });
    }

    /**
     * The openId is not sent with the request; it is only added to openIdMap once login returns a
     * user with a positive uid, which stops dealConfigRequest from calling this again for that id.
     */
    public void loginAuth(String openId) {
        new LoginAuth().execute().subscribe(new Subscriber<UserProfile>() {
            @Override
            public void onCompleted() {
                LiveLog.d(TAG, "loginAuth...onCompleted");
            }

            @Override
            public void onError(Throwable e) {
                if (e != null) {
                    LiveLog.d(TAG, "loginAuth...error=", e.getMessage());
                }
            }

            @Override
            public void onNext(UserProfile userProfile) {
                LiveLog.d(TAG, "loginAuth...onNext");
                LiveDataManager.this.mUserProfile = userProfile;
                // A null profile, or a uid of zero or less, still overwrites mUserProfile but
                // skips the map, the WNS binding and the monitor uid.
                if (userProfile != null && userProfile.uid > 0) {
                    if(!TextUtils.isEmpty(openId) && ! openIdMap.containsKey(openId)) {
                        openIdMap.put(openId, true);
                    }
                    // WNS is bound with the uid as a decimal string, and only for a positive uid;
                    // the flow reports carry the same uid.
                    WnsManager.getInstance().bindUid(String.valueOf(userProfile.uid));
                    LiveMonitor.getInstance().setCurrentUid(String.valueOf(userProfile.uid));
                }
                LiveLog.d(TAG, "loginAuth...onNext...wid=", WnsManager.getInstance().getWid());
            }
        });
    }

    @Deprecated
    public void getModelConfig(String openId) {
        Application app = LiveSdkManager.getInstance().getApplication();
        int densityDpi = DeviceInfoUtil.getDisplayDpi(app);
        int screenWidth = (int)DeviceInfoUtil.getDisplayWidth(app);
        int screenHeight = (int)DeviceInfoUtil.getDisplayHeight(app);

        // The request always sends the longer side as height: a landscape reading of 1920 by 1080
        // becomes width 1080 and height 1920, a portrait reading passes unchanged, and equal sides
        // swap to the same values.
        if (screenWidth >= screenHeight) {
            int tmp = screenHeight;
            screenHeight = screenWidth;
            screenWidth = tmp;
        }

        new GetModelConfig(densityDpi, screenHeight, screenWidth, openId).execute().subscribe(new Subscriber<ModelConfig>() {
            @Override
            public void onCompleted() {
                LiveLog.d(TAG, "getModelConfig...onCompleted");
            }

            @Override
            public void onError(Throwable e) {
                if (e != null) {
                    LiveLog.d(TAG, "getModelConfig...error=", e.getMessage());
                }
            }

            @Override
            public void onNext(ModelConfig configInfo) {
                LiveLog.d(TAG, "getModelConfig...onNext");
                modelConfig = configInfo;
            }
        });
    }

    public void getLatestDanmakus(String relayId, long preId) {
        new GetLatestDanmaks(relayId, preId, 1024).execute().subscribe(new Subscriber<VideoLatestDanmakus>() {
            @Override
            public void onCompleted() {
                LiveLog.d(TAG, "getLatestDanmakus...onCompleted");
            }

            @Override
            public void onError(Throwable e) {
                if (e != null) {
                    LiveLog.d(TAG, "getLatestDanmakus...error=", e.getMessage());
                }
            }

            @Override
            public void onNext(VideoLatestDanmakus danmaks) {
                LiveLog.d(TAG, "getLatestDanmakus...onNext");
                videoLatestDanmakus = danmaks;
            }
        });
    }

    /**
     * Besides storing the response, this sets the global LiveLog level, so log output after the
     * response follows the server's value.
     */
    public void getUserConfig(String openId) {
        new GetUserConfig(openId).execute().subscribe(new Subscriber<UserConfigRspInfo>() {
            @Override
            public void onCompleted() {
                LiveLog.d(TAG, "getUserConfig...onCompleted");
            }
            @Override
            public void onError(Throwable e) {
                if (e != null) {
                    LiveLog.d(TAG, "getUserConfig...error=", e.getMessage());
                }
            }

            @Override
            public void onNext(UserConfigRspInfo userConfigRspInfo) {
                LiveLog.d(TAG, "onNext:getUserConfig, Log Level=",
                        userConfigRspInfo.logLevel);
                LiveDataManager.this.userConfigRspInfo = userConfigRspInfo;
                // userConfig is taken straight from the response, so a response without one leaves
                // userConfig null and getUserConfigInfo then falls back to storage.
                userConfig = userConfigRspInfo.userConfig;
                LiveLog.setLogLevel(LiveDataManager.this.userConfigRspInfo.logLevel);
            }
        });
    }

    /**
     * The response is kept in shareContent; on error it is only logged, so the previous value
     * remains.
     */
    public void getShareContent(String relayId) {
        new GetShareContent(relayId).execute().subscribe(new Subscriber<ShareContentInfo>() {
            @Override
            public void onCompleted() {
                LiveLog.d(TAG, "getShareContent...onCompleted");
            }

            @Override
            public void onError(Throwable e) {
                if (e != null) {
                    LiveLog.d(TAG, "getShareContent...error=", e.getMessage());
                }
            }

            @Override
            public void onNext(ShareContentInfo contentInfo) {
                LiveLog.d(TAG, "getShareContent...onNext");
                shareContent = contentInfo;
            }
        });
    }

    public void report(final ArrayList<String> reportList) {
        new ReportInfo(reportList).execute().subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {
                LiveLog.d(TAG, "report...onCompleted");
            }

            @Override
            public void onError(Throwable e) {
                // On failure the same list is passed to the live report's cgiReport when
                // LiveManager has one set; success does nothing beyond logging.
                if (LiveManager.getInstance().getLiveReport() != null ) {
                    LiveManager.getInstance().getLiveReport().cgiReport(reportList);
                }

                if (e != null) {
                    LiveLog.d(TAG, "report...error=", e.getMessage());
                }
            }

            @Override
            public void onNext(String response) {
                LiveLog.d(TAG, "report...onNext:", response);
            }
        });
    }

    public synchronized void setCurrentLiveInfo(LiveApplyRspInfo liveInfo) {
        mCurrentLiveInfo = liveInfo;
    }

    public LiveApplyRspInfo getCurrentLiveInfo() {
        return mCurrentLiveInfo;
    }

    /**
     * Prefers the loaded user config response, where any nonzero dumpYUVEnabled means true; before
     * that response it reads dump_yuv_enable from the SharedPreferences file named sdk_user_config
     * plus the openId, for example sdk_user_configabc for openId abc, defaulting to false.
     */
    public boolean getDumpYUVEnable(String openId) {
        boolean ret = false;
        if (userConfigRspInfo != null) {
            ret = (userConfigRspInfo.dumpYUVEnabled != 0);
        } else {
            Context context = LiveSdkManager.getInstance().getApplication().getApplicationContext();
            SharedPreferences sp = context.getSharedPreferences("sdk_user_config"+openId, Context.MODE_PRIVATE);
            ret = sp.getBoolean("dump_yuv_enable", false);
        }
        return ret;
    }

    /**
     * The first call with no cached config parses the JSON stored under key_configure and caches
     * the result in modelConfig, so later calls ignore openId and context and return that cached
     * object.
     */
    public ModelConfig getModelConfigInfo(String openId, Context context) {
        if (modelConfig != null) {
            // 内存缓存的配置
            LiveLog.d(TAG, "return cache config");
            return modelConfig;
        } else {
            // sp存储的配置
            SharedPreferences sp = context.getSharedPreferences("sdk_model_config"+openId, Context.MODE_PRIVATE);
            String json = sp.getString("key_configure", "");
            // A missing entry yields the default empty string, which Gson parses to null, so the
            // branch below builds a fresh ModelConfig.
            modelConfig = new Gson().fromJson(json, ModelConfig.class);
            if (modelConfig == null) {
                LiveLog.d(TAG, "can't get local config");
                modelConfig = new ModelConfig();
                // 标记使用预设值
                modelConfig.isDefaultValue = false;
            } else {
                LiveLog.d(TAG, "get sp config");
                // 标记使用sp中存储的值
                modelConfig.isDefaultValue = true;
            }
            return modelConfig;
        }
    }

    /**
     * Same memory-then-storage order as getModelConfigInfo, using the user_config key in the
     * sdk_user_config file for the openId; a missing or empty entry yields a new UserConfig, which
     * is cached so storage is not read again.
     */
    public UserConfig getUserConfigInfo(String openId) {
        if (userConfig != null) {
            // 内存缓存的配置
            return userConfig;
        } else {
            // sp存储的配置
            Context context = LiveSdkManager.getInstance().getApplication().getApplicationContext();
            SharedPreferences sp = context.getSharedPreferences("sdk_user_config"+openId, Context.MODE_PRIVATE);
            String json = sp.getString("user_config", "");
            userConfig = new Gson().fromJson(json, UserConfig.class);
            if (userConfig == null) {
                LiveLog.d(TAG, "can't get local user config");
                userConfig = new UserConfig();
            }
            return userConfig;
        }
    }

    /**
     * 多账号的问题，必须保证一个成功获取openId的请求
     * If openId is not yet authorized, clear the authorized openId records so the user is authorized again
     * @param newOpenId new open id
     */
    public void updateAccount(String newOpenId) {
        // An empty id changes nothing, and an id already in the map keeps it intact. For example,
        // with abc recorded, updateAccount with xyz clears the map, so a later dealConfigRequest
        // for abc logs in again.
        if(!TextUtils.isEmpty(newOpenId) && ! openIdMap.containsKey(newOpenId)) {
            LiveLog.d(TAG, "updateAccount");
            openIdMap.clear();
        }
    }

    /**
     * If openId is not yet authorized, bind user; if no user config is loaded yet, get user config
     */
    public void dealConfigRequest(String openId, String previousOpenId) {
        // Login uses previousOpenId while the config request uses openId, and each step is skipped
        // on its own, so a known previous id with no loaded config still fetches config. Both
        // requests are asynchronous, so calling this twice before the responses arrive sends them
        // twice.
        if(!TextUtils.isEmpty(previousOpenId) && ! openIdMap.containsKey(previousOpenId)) {
            LiveLog.d(TAG, "loginAuth...");
            loginAuth(previousOpenId);
        }
        if (userConfigRspInfo == null) {
            LiveLog.d(TAG, "getUserConfig...");
            getUserConfig(openId);
        }
    }

    /**
     * Double-Check-Lock
     * @return Volley Request Queue
     */
    public RequestQueue getVolleyRequestQueue() {
        // mQueue is a local copy of VolleyManager's queue; when it is null, Volley is initialized
        // with the application under the lock and the queue is read again, otherwise the existing
        // queue is returned without locking.
        RequestQueue mQueue = VolleyManager.getInstance().getRequestQueue();
        if (mQueue == null) {
            synchronized (lock) {
                if (mQueue == null) {
                    VolleyManager.getInstance().initVolley(LiveSdkManager.getInstance().getApplication());
                    mQueue = VolleyManager.getInstance().getRequestQueue();
                }
            }
        }
        return mQueue;
    }
}
