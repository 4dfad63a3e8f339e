/*
 * Routes live-broadcast calls from the game through one process-wide instance, either to a
 * separate live process through LiveProcessManager or to the in-process LiveBroadcastManager. The
 * isSendRequest flag given to init picks the route for most methods. init must run first, because
 * it stores the context and the broadcast manager that later calls read. Calls made for the web
 * view (setShareInfo, openLive, getLiveStatus, stopLive) branch on processType instead. The
 * lifecycle hooks branch on whether LiveProcessManager reports the web view process. Caller
 * listeners are kept in fields and exposed through getters.
 */
package com.tencent.qgame.livesdk.ipc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.qgame.component.webview.ipc.IPCClientManager;
import com.tencent.qgame.live.LiveSdkManager;
import com.tencent.qgame.live.data.model.ModelConfig;
import com.tencent.qgame.live.presentation.LiveDataManager;
import com.tencent.qgame.live.util.LiveLog;
import com.tencent.qgame.livesdk.LiveSdkDataManager;
import com.tencent.qgame.livesdk.bridge.UserAccountListener;
import com.tencent.qgame.livesdk.live_media.LiveBroadcastManager;
import com.tencent.qgame.livesdk.share.ShareDialog;
import com.tencent.qgame.livesdk.webview.AccountManager;
import com.tencent.qgame.livesdk.webview.BrowserActivity;
import com.tencent.qgame.livesdk.webview.BrowserManager;
import com.tencent.qgame.livesdk.webview.ShareContent;

import java.nio.ByteBuffer;

public class BridgeManager {

    /**
     * Values for the _fromType argument of pauseLiveBroadcast; any other value makes it throw
     * IllegalArgumentException.
     */
    public static final int PAUSE_TYPE_FROM_GAME = 1;    //来自游戏
    public static final int PAUSE_TYPE_FROM_LIVE = 2;    //来自直播页


    private static  final String TAG = BridgeManager.class.getSimpleName();
    private Context mContext;
    private LiveBroadcastManager mLiveBroadcastManager;
    /**
     * Set only by init, and kept by reInit. When true, most calls are forwarded to the live
     * process; when false, they run on LiveBroadcastManager here.
     */
    private boolean isSendRequest=false;
    private boolean isActivityStart=false;
    /**
     * Notified only on a forced pause whose source is the live page; if it is null, that pause
     * does nothing.
     */
    private IPCPushListener pushListener;

    /**
     * Volatile, so a value written by one thread is seen by readers on other threads. It is
     * changed only through its setter and starts at 0.
     */
    private volatile int liveStatus = 0;
    private volatile int errorCode = 0;
    private ILiveStatus liveStatusListener;
    /**
     * Stored only by openLive on the type 2 path; the default path of openLive neither stores nor
     * calls its listener.
     */
    private ILiveInfo startLiveListener;
    /**
     * Stored only by stopLive on the type 2 path.
     */
    private ILiveInfo endLiveListener;

    public interface ILiveStatus {
        public void onLiveStatus(boolean isLive,String pid);
    }

    public interface ILiveInfo {
        public void onLiveInfo(int errorCode,String msg,String pid);
    }


    public boolean isActivityStart() {
        return isActivityStart;
    }

    public void setActivityStart(boolean activityStart) {
        isActivityStart = activityStart;
    }

    public void setLiveStatus(int liveStatus){
        this.liveStatus=liveStatus;
    }

    public int getLiveStatus(){
        return liveStatus;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public IPCPushListener getPushListener() {
        return pushListener;
    }

    public void setPushListener(IPCPushListener pushListener) {
        this.pushListener = pushListener;
    }

    /**
     * The instance is built the first time getInstance touches Holder. Java's class initialisation
     * makes that construction happen once, even when several threads call at the same time.
     */
    private static class Holder {
        private static final BridgeManager instance = new BridgeManager();
    }

    public static BridgeManager getInstance() {
        return Holder.instance;
    }

    private BridgeManager(){}

    /**
     * Both routes first copy all settings into LiveBroadcastManager, which lets reInit read them
     * back later. On the forwarding route the live process is started and the static environment
     * is set. On the local route the WNS command is set and LiveBroadcastManager.init runs here.
     */
    public void init(Context context,
                     String gameID,
                     String wnsID,
                     final int mScreenWidth,
                     final int mScreenHeight,
                     final int captureType,
                     final int sampleRateInHz,
                     int environment,
                     boolean isSendRequest){
        mContext=context;
        mLiveBroadcastManager=LiveBroadcastManager.instance();
        mLiveBroadcastManager.setContext(context);
        mLiveBroadcastManager.setGameID(gameID);
        mLiveBroadcastManager.setWnsID(wnsID);
        mLiveBroadcastManager.setEnvironment(environment);
        mLiveBroadcastManager.setmScreenWidth(mScreenWidth);
        mLiveBroadcastManager.setmScreenHeight(mScreenHeight);
        mLiveBroadcastManager.setCaptureType(captureType);
        mLiveBroadcastManager.setSampleRateInHz(sampleRateInHz);

        this.isSendRequest=isSendRequest;
        if(isSendRequest){
            LiveLog.d(TAG,"live process init");

            LiveProcessManager.getInstance().initLiveProcess(context);
            LiveSdkManager.environmentType=environment;
        }else{
            LiveLog.d(TAG,"live sdk init");

            LiveSdkManager.getInstance().setWnsCmd(wnsID, environment);
            LiveBroadcastManager.instance().init(context);
        }
    }

    /**
     * Registers the account listener and the GL-thread flag in both modes. When forwarding, it
     * asks the live process to set up only if the IPC client is bound; otherwise it just logs, and
     * it returns true either way. Locally, it sizes the output and returns the result of
     * LiveBroadcastManager.setup.
     */
    public boolean setup(final UserAccountListener userAccountListener){
        boolean isTrue=true;
        LiveBroadcastManager.instance().setUserAccountListener(userAccountListener);
        LiveBroadcastManager.instance().setIsGlThread(true);
        if(isSendRequest){
            LiveLog.d(TAG,"live process setup");
            if(IPCClientManager.getInstance().isServiceClientBinded()){
                LiveLog.d(TAG,"setup bind");
                LiveProcessManager.getInstance().setup();
            }else {
                LiveLog.d(TAG,"setup not bind");
            }

        }else{
            LiveLog.d(TAG,"live sdk setup");
            final int widthOfLive=LiveBroadcastManager.instance().getmScreenWidth();
            final int heightOfLive=LiveBroadcastManager.instance().getmScreenHeight();

            // A 1920x1080 screen takes the landscape branches: both output sides come from
            // ModelConfig.getWidth(liveResolution), with getHeight applied to that value for the
            // height. A 1080x1920 screen uses liveResolution itself as the output width and
            // getWidth of it as the height. A square screen counts as portrait.
            ModelConfig modelConfig=LiveDataManager.getInstance().getModelConfigInfo(LiveBroadcastManager.instance().getGameID(),mContext);
            int mSelectedQuality;
            if (widthOfLive > heightOfLive) {
                mSelectedQuality = ModelConfig.getWidth(modelConfig.liveResolution);
            } else {
                mSelectedQuality = modelConfig.liveResolution;
            }
            final int outputWidth;
            final int outputHeight;
            if (widthOfLive > heightOfLive) {
                outputWidth = mSelectedQuality;
                outputHeight = ModelConfig.getHeight(mSelectedQuality);
            } else {
                outputWidth = mSelectedQuality;
                outputHeight = ModelConfig.getWidth(mSelectedQuality);
            }
            isTrue=LiveBroadcastManager.instance().setup(widthOfLive,heightOfLive,outputWidth,outputHeight,true);
            setCommentReceiveListener();
        }
        return isTrue;
    }

    /**
     * Always goes to the live process, whatever isSendRequest is.
     */
    public void sendAudioData(final ByteBuffer buffer){
        LiveProcessManager.getInstance().sendAudioData(buffer);
    }

    /**
     * Rebuilds from the values init saved in LiveBroadcastManager, so it needs an earlier init to
     * have set mContext; the route it takes is the one stored in isSendRequest.
     */
    public void reInit(){

        LiveLog.d(TAG,"reInit");
        init(mContext,
                LiveBroadcastManager.instance().getGameID(),
                LiveBroadcastManager.instance().getWnsID(),
                LiveBroadcastManager.instance().getmScreenWidth(),
                LiveBroadcastManager.instance().getmScreenHeight(),
                LiveBroadcastManager.instance().liveInfo.getmCaptureType(),
                LiveBroadcastManager.instance().liveInfo.getmSampleRateInHz(),
                LiveBroadcastManager.instance().getEnvironment(),
                isSendRequest);
    }

    /**
     * Does work only while the IPC client is bound. It then re-applies setup, privacy mode, the
     * AccountManager account, every listener, the environment and the danmaku flag, taking each
     * value as stored in this process.
     */
    public void reSetup(){
        LiveLog.d(TAG,"reSetup");
        if(IPCClientManager.getInstance().isServiceClientBinded()){
            LiveLog.d(TAG,"reSetup...isServiceClientBinded");
            setup(AccountManager.getInstance().getUserAccountListener());

            // Privacy mode is re-sent only if a URI was stored before.
            if(LiveBroadcastManager.instance().getmPrivacyUri()!=null){
                initPrivacyMode(LiveBroadcastManager.instance().getmPrivacyUri().toString(),
                        LiveBroadcastManager.instance().getmPrivacyNotice());
            }
            updateUserAccount(AccountManager.getInstance().getLoginType(),
                    AccountManager.getInstance().getAppId(),
                    AccountManager.getInstance().getOpenId(),
                    AccountManager.getInstance().getAccessToken());

            setCommentReceiveListener();
            setLiveStatusChangedListener();
            setShareListener();
            setErrorCodeListener();
            setWebViewStatusChangedListener();
            setEnvironmentType(LiveSdkManager.environmentType);
            setDanmakuEnabled(LiveBroadcastManager.instance().getDanmakuEnabled());
        }
    }

    /**
     * Always stored locally; the live process also gets it when forwarding.
     */
    public void initPrivacyMode(final String mPrivacyUri, final String mPrivacyNotice){
        LiveBroadcastManager.instance().initPrivacyMode(mPrivacyUri,mPrivacyNotice);
        if(isSendRequest){
            LiveProcessManager.getInstance().initPrivacyMode(mPrivacyUri,mPrivacyNotice);
        }
    }

    /**释放资源*/
    public void tearDown() {
        // When forwarding, the live process is torn down first; the local broadcast manager and
        // the browser manager are torn down in both modes.
        if(isSendRequest){
            LiveLog.d(TAG,"live process tearDown");
            LiveProcessManager.getInstance().tearDown();
        }
        LiveLog.d(TAG,"live sdk tearDown");
        LiveBroadcastManager.instance().tearDown();
        BrowserManager.getInstance().tearDown();
    }

    /**清理资源*/
    public boolean reset() {
        boolean isTrue=true;
        // On the forwarding route the result is always true; only the local reset can return
        // false.
        if(isSendRequest){
            LiveLog.d(TAG,"live process reset");
            LiveProcessManager.getInstance().reset();
        }else{
            LiveLog.d(TAG,"live sdk reset");
            isTrue=LiveBroadcastManager.instance().reset();
        }
        return isTrue;
    }

    /**
     *  开始直播
     */
    public boolean startLiveBroadcast(Context _context, String _pid, String _cover_url) {

        // Before forwarding, an unbound connection triggers reInit and reSetup. reSetup re-applies
        // state only if the client is bound by then. The method always returns true, and _context
        // is used only on the local route.
        if(isSendRequest && !IPCClientManager.getInstance().isServiceClientBinded()){
            reInit();
            reSetup();
        }
        if(isSendRequest){
            LiveLog.d(TAG,"live process startLiveBroadcast");
            LiveProcessManager.getInstance().startLiveBroadcast(_pid,_cover_url);
        }else{
            LiveLog.d(TAG,"live sdk startLiveBroadcast");
            LiveBroadcastManager.instance().startLiveBroadcast(_context,_pid,_cover_url,LiveBroadcastManager.instance().getGameID(),0);
        }
        return true;
    }

    public boolean stopLiveBroadcast() {
        if(isSendRequest){
            LiveLog.d(TAG,"live process stopLiveBroadcast");
            LiveProcessManager.getInstance().stopLiveBroadcast();
        }else{
            LiveLog.d(TAG,"live sdk stopLiveBroadcast");
            LiveBroadcastManager.instance().stopLiveBroadcast();
        }
        return true;
    }

    public void pauseLiveBroadcast(boolean _is_force_pause,int _fromType) {
        // (true, PAUSE_TYPE_FROM_LIVE) only notifies pushListener; (false, PAUSE_TYPE_FROM_LIVE)
        // pauses the local broadcast manager. PAUSE_TYPE_FROM_GAME always goes to the live
        // process, even when isSendRequest is false.
        switch (_fromType){
            case PAUSE_TYPE_FROM_GAME://来至游戏
                LiveLog.d(TAG,"live process pauseLiveBroadcast");
                LiveProcessManager.getInstance().pauseLiveBroadcast(_is_force_pause);
                break;
            case PAUSE_TYPE_FROM_LIVE://来至直播
                if(_is_force_pause){
                    if(pushListener!=null){
                        pushListener.onPushPauseLive();
                    }
                }else{
                    realPauseLiveBroadcast();
                }
                break;
            default:
                throw new IllegalArgumentException("pauseLiveBroadcast formType is error!");
        }
    }

    private void realPauseLiveBroadcast() {
        // Null until init has run, so an earlier pause is skipped.
        if(mLiveBroadcastManager!=null){
            mLiveBroadcastManager.pauseLiveBroadcast();
        }
    }

    /**继续推流*/
    public void resumeLiveBroadcast() {
        if(isSendRequest){
            LiveLog.d(TAG,"live process resumeLiveBroadcast");
            LiveProcessManager.getInstance().resumeLiveBroadcast();
        }else{
            LiveLog.d(TAG,"live sdk resumeLiveBroadcast");
            if(mLiveBroadcastManager!=null){
                mLiveBroadcastManager.resumeLiveBroadcast();
            }
        }
    }

    public void frameUpdated(){
        if(isSendRequest){
            LiveLog.d(TAG,"live process frameUpdated");
            LiveProcessManager.getInstance().frameUpdated();
        }else {
            LiveLog.d(TAG,"live sdk frameUpdated");
            if(mLiveBroadcastManager!=null){
                mLiveBroadcastManager.onFrameUpdated();
            }
        }
    }

    /**设置登录账号信息*/
    public void updateUserAccount(int logintype, String appid, String pid, String token) {
        if(isSendRequest){
            LiveLog.d(TAG,"live process updateUserAccount");
            LiveProcessManager.getInstance().updateUserAccount(logintype, appid, pid, token);
        }
        LiveLog.d(TAG,"live sdk updateUserAccount");
        LiveBroadcastManager.instance().updateUserAccount(logintype, appid, pid, token);
    }

    /**
     * This and the listener setters below, but for setCommentReceiveListener, act only in
     * forwarding mode; otherwise they do nothing.
     */
    public void setLiveStatusChangedListener(){
        if(isSendRequest){
            LiveProcessManager.getInstance().setLiveStatusChangedListener();
            return ;
        }
    }

    public void setErrorCodeListener(){
        if(isSendRequest){
            LiveProcessManager.getInstance().setErrorCodeListener();
            return ;
        }
    }


    /**
     * Without a live process setup calls this: the comment loader is listened to here, for the
     * game's listener and the live panel, as the live process does when reSetup asks it.
     */
    public void setCommentReceiveListener(){
        if(isSendRequest){
            LiveProcessManager.getInstance().setCommentReceiveListener();
            return ;
        }
        // On the local route, the listener LiveBroadcastManager already holds is registered with
        // it again.
        LiveBroadcastManager.instance().setCommentReceiveListener(LiveBroadcastManager.instance().getmCommentReceiveListener());
    }

    public void setShareListener(){
        if(isSendRequest){
            LiveProcessManager.getInstance().setShareListener();
            return ;
        }
    }
    public void shareLiveBroadcast() {
        if(isSendRequest){
            LiveLog.d(TAG,"live process shareLiveBroadcast");
            LiveProcessManager.getInstance().shareLiveBroadcast();
            return ;
        }
        LiveLog.d(TAG,"live sdk shareLiveBroadcast");
        // The local share passes no share content.
        LiveBroadcastManager.instance().shareLiveBroadcast(null);
    }

    /**
     * Has no local branch, so it does nothing unless forwarding.
     */
    public void setWebViewStatusChangedListener(){
        if(isSendRequest){
            LiveProcessManager.getInstance().setWebViewStatusChangedListener();
        }
    }

    public void showCamera(){
        if(isSendRequest){
            LiveProcessManager.getInstance().showCamera();
        }else{
            if(mLiveBroadcastManager!=null){
                mLiveBroadcastManager.showCamera();
            }
        }
    }

    public void hideCamera(){
        if(isSendRequest){
            LiveProcessManager.getInstance().hideCamera();
        }else{
            if(mLiveBroadcastManager!=null){
                mLiveBroadcastManager.hideCamera();
            }
        }
    }

    public void setDanmakuEnabled(boolean enabled){
        if(isSendRequest){
            LiveProcessManager.getInstance().setDanmakuEnabled(enabled);
        }else{
            if(mLiveBroadcastManager!=null){
                mLiveBroadcastManager.setDanmakuEnabled(enabled);
                // The widget is created only when enabling. Disabling leaves it in place;
                // LiveBroadcastManager.handleLiveWidget destroys it on states 8 and 9.
                if (enabled) {
                    createLiveWidget();
                }
            }
        }
    }

    /**
     * 创建View
     */
    public void createLiveWidget(){
        LiveLog.d(TAG,"createLiveWidget");
        LiveBroadcastManager.instance().createLiveWidget();
    }

    /**
     * On the local route the static environment is written directly; the forwarding route leaves
     * that static field to the live process.
     */
    public void setEnvironmentType(int environmentType) {
        if(isSendRequest){
            LiveProcessManager.getInstance().setEnvironmentType(environmentType);
        }else{
            LiveSdkManager.environmentType=environmentType;
        }
    }

    public void doOnCreate() {
        // These lifecycle hooks check isWebviewProcess, not isSendRequest, so the route can differ
        // from the one the other calls take.
        if(LiveProcessManager.getInstance().isWebviewProcess()){
            LiveLog.d(TAG,"live process doOnCreate");
            LiveProcessManager.getInstance().doOnCreate();
        }else {
            LiveLog.d(TAG,"live sdk doOnCreate");
            BrowserManager.getInstance().doOnCreate();
        }
    }

    public void doOnResume() {
        if(LiveProcessManager.getInstance().isWebviewProcess()){
            LiveLog.d(TAG,"live process doOnResume");
            LiveProcessManager.getInstance().doOnResume();
        }else{
            LiveLog.d(TAG,"live sdk doOnResume");
            BrowserManager.getInstance().doOnResume();
        }
    }

    public void doOnPause() {
        if(LiveProcessManager.getInstance().isWebviewProcess()){
            LiveLog.d(TAG,"live process doOnPause");
            LiveProcessManager.getInstance().doOnPause();
        }else{
            LiveLog.d(TAG,"live sdk doOnPause");
            BrowserManager.getInstance().doOnPause();
        }
    }

    public void doOnDestroy() {
        if(LiveProcessManager.getInstance().isWebviewProcess()){
            LiveLog.d(TAG,"live process doOnDestroy");
            LiveProcessManager.getInstance().doOnDestroy();
        }else{
            LiveLog.d(TAG,"live sdk doOnDestroy");
            BrowserManager.getInstance().doOnDestroy();
        }
    }

    /**
     * On the live-process route it always returns false; only BrowserManager's answer on the local
     * route can report that the back press was handled.
     */
    public boolean doOnBackPressed() {
        if(LiveProcessManager.getInstance().isWebviewProcess()){
            LiveLog.d(TAG,"live process doOnBackPressed");
            LiveProcessManager.getInstance().doOnBackPressed();
        }else{
            LiveLog.d(TAG,"live sdk doOnBackPressed");
            return BrowserManager.getInstance().doOnBackPressed();
        }
        return false;
    }

    /**
     * The process type the web view's live calls go by. Type 2 hands them to the live process,
     * so it holds only where requests are sent there; without a live process they run in place.
     */
    private int processType() {
        return isSendRequest ? LiveProcessManager.getInstance().getProcessType()
                : LiveProcessManager.WEBVIEW_AND_BROADCAST_IN_LIVE;
    }

    public void setShareInfo(ShareContent _shareContent) {
        // Type 2 forwards the share content to the live process; any other type shares it locally
        // through LiveBroadcastManager.
        switch (processType()){
            case 2:
                LiveLog.d(TAG,"setShareInfo...WEBVIEW_IN_GAME_BROADCAST_IN_LIVE");
                LiveProcessManager.getInstance().setShareInfo(_shareContent);
                break;
            default:
                LiveLog.d(TAG,"setShareInfo...default");
                LiveBroadcastManager.instance().shareLiveBroadcast(_shareContent);
                break;
        }
    }

    public void openLive(String _pid, String _cover_url, ILiveInfo _startLiveListener) {
        switch (processType()){
            case 2:
                LiveLog.d(TAG,"openLive...WEBVIEW_IN_GAME_BROADCAST_IN_LIVE");
                startLiveListener=_startLiveListener;
                LiveProcessManager.getInstance().openLive(_pid,_cover_url);
                break;
            default:
                LiveLog.d(TAG,"openLive...default");
                openLiveFromWebview(_pid,_cover_url);
                break;
        }
    }

    /**
     * Called by openLive on the default path. It always uses the local broadcast manager, whatever
     * the route.
     */
    public void openLiveFromWebview(String _pid, String _cover_url){
        LiveBroadcastManager mLiveBroadcastManager = LiveBroadcastManager.instance();
        // 9: broadcast is in the error state and has to be reset first
        if(mLiveBroadcastManager.getLiveBroadcastStatus()==9){
            LiveLog.d(TAG,"openLive...reset");
            mLiveBroadcastManager.reset();
        }
        LiveLog.d(TAG,"openLiveFromWebview...");
        // Starts with no context, the stored game ID and 0 as the last argument, which are the
        // same values the local branch of startLiveBroadcast passes apart from the context.
        mLiveBroadcastManager.startLiveBroadcast(null,_pid,_cover_url, LiveBroadcastManager.instance().getGameID(),0);
    }


    public void getLiveStatus(ILiveStatus _liveStatus) {

        // A null listener returns early and leaves the previously stored listener unchanged.
        if(_liveStatus==null){
            LiveLog.d(TAG,"liveStatus is null.");
            return;
        }
        liveStatusListener=_liveStatus;

        switch (processType()){
            case 2:
                // On type 2 no answer is given here; the listener stays stored and can be read
                // through getLiveStatusListener.
                LiveProcessManager.getInstance().getLiveStatusFromWebView();
                break;
            default:
                boolean isLive=LiveBroadcastManager.instance().isLive();
                // When there is no current live info, the pid reported is an empty string.
                String pid= LiveDataManager.getInstance().getCurrentLiveInfo()!=null?LiveDataManager
                        .getInstance().getCurrentLiveInfo().pid:"";
                _liveStatus.onLiveStatus(isLive,pid);
                break;
        }

    }

    public ILiveStatus getLiveStatusListener(){
        return liveStatusListener;
    }

    public ILiveInfo getStartLiveListener() {
        return startLiveListener;
    }

    public ILiveInfo getEndLiveListener(){
        return endLiveListener;
    }

    public void stopLive(ILiveInfo _stopLiveListener) {

        switch (processType()){
            case 2:
                LiveLog.d(TAG,"stopLive...WEBVIEW_IN_GAME_BROADCAST_IN_LIVE");
                endLiveListener=_stopLiveListener;
                LiveProcessManager.getInstance().stopLive();
                break;
            default:
                LiveLog.d(TAG,"stopLive...default");
                LiveBroadcastManager.instance().stopLiveBroadcast();
                break;
        }
    }

    public void showSDKShare(Activity activity, ShareContent shareContent) {
        ShareDialog shareDialog=null;
        if(activity!=null){
            shareDialog = ShareDialog.create(activity);
        }else{
            // With no activity given, mContext is cast to Activity, so it must be one or the cast
            // throws ClassCastException. shareContent must be non-null whenever a dialog is
            // created.
            shareDialog = ShareDialog.create(((Activity)mContext));
        }
        if (shareDialog!= null) {
            shareDialog.show(shareContent.title,shareContent.description,shareContent
                    .targetUrl,shareContent.imageUrl);
        }else{
            LiveLog.d(TAG,"shareDialog is null");
        }
    }

    /**
     * Passes the current AccountManager login details and webviewType 1 as extras, and opens the
     * stop URL built from the stored game ID and the given URL. It needs mContext from init.
     */
    public void showEndLivePage(String _endLiveURL) {
        Intent intent =new Intent();
        intent.putExtra("loginType", AccountManager
                .getInstance().getLoginType());
        intent.putExtra("appId",AccountManager
                .getInstance().getAppId());
        intent.putExtra("openId",AccountManager
                .getInstance().getOpenId());
        intent.putExtra("accessToken",AccountManager
                .getInstance().getAccessToken());
        intent.putExtra("webviewType",1);

        String liveStopUrl= LiveSdkDataManager.getInstance().getLiveStopUrl(LiveBroadcastManager
                .instance().getGameID(),_endLiveURL);
        BrowserActivity.start(mContext, liveStopUrl,intent);
    }
}
