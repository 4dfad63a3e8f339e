/*
 * Runs a social screen where a user invites Facebook friends, sees a reward center and reward
 * history, sends and receives friend gifts, and shares to Facebook or LINE for rewards. On create
 * it reads a request bundle and a params bundle from the launching Intent. It fetches the server
 * time offset and, in parallel, initializes the account through the presenter. When the account is
 * ready it fills the header and requests social info, share content and the red-point state; the
 * social-info reply opens the invite page. Tab clicks swap one lazily built view into the content
 * frame and reload its data. Every request callback writes into fields shared across the class,
 * and each failure shows a toast.
 */
package com.lanrato.sylador.core.facebook.social;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrato.sylador.common.utils.ResourceUtils;
import com.lanrato.sylador.common.utils.StringVerifyUtil;
import com.lanrato.sylador.common.utils.ToastUtil;
import com.lanrato.sylador.core.activity.BaseActivity;
import com.lanrato.sylador.core.callback.ResultCallback;
import com.lanrato.sylador.core.callback.RequestCallback;
import com.lanrato.sylador.core.callback.SDKCallbackInstance;
import com.lanrato.sylador.core.facebook.social.model.Friend;
import com.lanrato.sylador.core.facebook.social.model.RewardItem;
import com.lanrato.sylador.core.facebook.social.model.RewardRecordItem;
import com.lanrato.sylador.core.facebook.social.model.ShareContent;
import com.lanrato.sylador.core.facebook.social.model.SocialInfo;
import com.lanrato.sylador.core.facebook.social.model.SocialItemViewParams;
import com.lanrato.sylador.core.facebook.social.presenter.SocialPresenter;
import com.lanrato.sylador.core.facebook.social.utils.SocialWebRequestUtil;
import com.lanrato.sylador.core.facebook.social.view.InviteFriendView;
import com.lanrato.sylador.core.facebook.social.view.MyRewardView;
import com.lanrato.sylador.core.facebook.social.view.PresentView;
import com.lanrato.sylador.core.facebook.social.view.RewardCenterView;
import com.lanrato.sylador.core.facebook.social.view.SocialItemListView;
import com.lanrato.sylador.core.util.imageloader.ImageLoader;
import com.lanrato.sylador.core.webveiew.utils.WebViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * facebook 的分享功能界面
 */
public class FacebookSocialActivity extends BaseActivity implements View.OnClickListener,
        SocialItemListView.OnItemClickCallback{

    public final static String TAG = FacebookSocialActivity.class.getSimpleName();
    /**
     * Intent extra keys: the request bundle configures the request helper and presenter, while the
     * params bundle is sent with every server call and gains account fields and the time offset as
     * replies arrive.
     */
    public static final String REQUEST_BUNDLE = "REQUEST_BUNDLE";
    public static final String PARAMS_BUNDLE = "PARAMS_BUNDLE";

    /**
     * Keys for the side-list entries. They are used to select items, to tag each content view and
     * to choose a page in showContentView.
     */
    public static final String INVITE_FRIEND = "INVITE_FRIEND";
    public static final String REWARD_CENTER = "REWARD_CENTER";
    public static final String PRESENT_GIFT = "PRESENT_GIFT";
    public static final String MY_REWARD = "MY_REWARD";

    private ImageView mIvClose;
    private ImageView mIvQuestion;
    private ImageView mIvUserAvtar;
    private ImageView mIvFBLike;
    private TextView mTvUsername;
    private TextView mTvInviteInfo;
    private SocialItemListView mLvSocialItem;
    private ImageView mIvFBShare;
    private ImageView mIvLineShare;
    private FrameLayout mFlContentArea;

    /**
     * Holds three entries after initSocialListView. A fourth, PRESENT_GIFT, is appended only when
     * the red-point reply reports the gift function.
     */
    private List<SocialItemViewParams> mItemViewParams;

    private SocialWebRequestUtil mRequestUtil;
    private SocialPresenter mPresenter;

    private Bundle mParamsBundle;
    private SocialInfo mSocialInfo;
    /**
     * Server clock minus local clock, in seconds. Stays 0 until the timestamp reply arrives.
     */
    private long mDifferenceTime = 0;
    /**
     * Set when the LINE share call succeeds, then consumed by onResume. The LINE share gives no
     * completion callback, so returning to this screen is taken as the share having happened.
     */
    private boolean mLineShareStatus = false;
    
    /**
     * Filled from the share-content reply: element 0 for Facebook, element 1 for LINE. Stays null
     * until that reply arrives.
     */
    private ShareContent mFBContent;
    private ShareContent mLineContent;
    
    /**
     * Red-point reply values, where 1 means gifts can be received and 1 means the gift function
     * exists.
     */
    private int mCanReceive;
    private int mExistFunstion;

    /**
     * The same list instance is handed to InviteFriendView and then refilled in place, so the view
     * and this field share one backing list.
     */
    private List<Friend> mInviteFriendList = new ArrayList<Friend>();
    private InviteFriendView mInviteView;

    private List<RewardItem> mRewardItemList = new ArrayList<RewardItem>();
    private RewardCenterView mRewardCenterView;
    
    private List<RewardRecordItem> mRewardRecordItemList = new ArrayList<RewardRecordItem>();
    private MyRewardView mMyRewardView;

    /**
     * The gift friend list is replaced by mergeList after each status reply. The map keeps the
     * detailed friend records from the last friend load, keyed by Facebook id.
     */
    private List<Friend> mPresentFriendList = new ArrayList<Friend>();
    private HashMap<String, Friend> mPresentFriendMap = new HashMap<String, Friend>();
    private PresentView mPresentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and every view id are looked up by resource name through ResourceUtils
        // instead of generated R constants.
        setContentView(ResourceUtils.getLayoutId(this, "i1_sdk_fb_social_main_activity"));

        // The views must exist before init, because init's callbacks write into them.
        initView();
        init(this);
    }

    private void initView(){
        mIvClose = (ImageView) findViewById(ResourceUtils.getResourceId(this, "iv_close"));
        mIvQuestion = (ImageView) findViewById(ResourceUtils.getResourceId(this, "iv_question"));
        mIvUserAvtar = (ImageView) findViewById(ResourceUtils.getResourceId(this, "iv_user_avtar"));
        mIvFBLike = (ImageView) findViewById(ResourceUtils.getResourceId(this, "iv_fb_like"));
        mTvUsername = (TextView) findViewById(ResourceUtils.getResourceId(this, "tv_username"));
        mTvInviteInfo = (TextView) findViewById(ResourceUtils.getResourceId(this, "tv_invited_info"));
        mLvSocialItem = (SocialItemListView) findViewById(ResourceUtils.getResourceId(this, "lv_social_item"));
        mIvFBShare = (ImageView) findViewById(ResourceUtils.getResourceId(this, "iv_facebook_share"));
        mIvLineShare = (ImageView) findViewById(ResourceUtils.getResourceId(this, "iv_line_share"));
        mFlContentArea = (FrameLayout) findViewById(ResourceUtils.getResourceId(this, "fl_content_area"));

        mIvClose.setOnClickListener(this);
        mIvQuestion.setOnClickListener(this);
        mIvFBLike.setOnClickListener(this);
        mIvFBShare.setOnClickListener(this);
        mIvLineShare.setOnClickListener(this);

        initSocialListView();
    }
    
    /**
     * Builds the three fixed side entries, each with a key, an icon name and a label name, and
     * preselects the invite entry.
     */
    private void initSocialListView(){
    	//初始化下列表
    	SocialItemViewParams params1 = new SocialItemViewParams(INVITE_FRIEND, "i1_sdk_fb_social_friends_pic", "i1_sdk_fb_social_invite_friend");
    	SocialItemViewParams params2 = new SocialItemViewParams(REWARD_CENTER, "i1_sdk_fb_social_awards_pic", "i1_sdk_fb_social_reward_center");
    	SocialItemViewParams params3 = new SocialItemViewParams(MY_REWARD, "i1_sdk_fb_social_myself_pic", "i1_sdk_fb_social_reward");
    	 
    	mItemViewParams = new ArrayList<SocialItemViewParams>();
    	mItemViewParams.add(params1);
    	mItemViewParams.add(params2);
    	mItemViewParams.add(params3);
    	mLvSocialItem.init(mItemViewParams);
    	mLvSocialItem.setOnItemClickCallback(this);
    	 
    	// This only marks the item. The invite page content is shown later, by
    	// handleServerInitCallback.
    	mLvSocialItem.selectItem(INVITE_FRIEND);
    }

    /**
     * The timestamp request starts before the presenter exists, so the two requests run
     * independently and may finish in either order.
     */
    private void init(final Activity activity){
        Intent intent = activity.getIntent();
        Bundle requestBundle = intent.getBundleExtra(REQUEST_BUNDLE);
        mParamsBundle = intent.getBundleExtra(PARAMS_BUNDLE);
        //初始化网络请求工具类
        mRequestUtil = new SocialWebRequestUtil(requestBundle);
        //请求获取服务端时间戳
        requestServerGetTimestamp(activity);
        //初始化presenter并初始化账号等信息
        mPresenter = new SocialPresenter(requestBundle);
        // On success the presenter's Bundle of account fields is merged into mParamsBundle. The
        // rest of the setup then continues from handleInitCallback.
        mPresenter.init(this, new RequestCallback() {
            @Override
            public void onSuccess(int code, Object response) {
                storeParamsBundle(code, (Bundle) response);
            }

            @Override
            public void onError(int code, String msg) {
                ToastUtil.toastByData(activity, msg);
            }
            
            private void storeParamsBundle(int errorCode, Bundle bundle) {
                // Duplicate keys are overwritten by the presenter's values. handleInitCallback
                // then reads "picture" and "name" from the merged bundle.
                mParamsBundle.putAll(bundle);
                handleInitCallback();
            }

        });
    }

    /**
     * Asks the server for its Unix time in seconds, so later requests can correct for a skewed
     * device clock.
     */
    private void requestServerGetTimestamp(final Activity activity) {
    	mRequestUtil.getServerTimestamp(activity, mParamsBundle, new RequestCallback() {
			@Override
			public void onSuccess(int code, Object response) {
				updateTimeDifference(code, (Long) response);
			}

			@Override
			public void onError(int code, String msg) {
				ToastUtil.toastByData(activity, msg);
			}
			
			private void updateTimeDifference(int errorCode, Long serverTimestamp) {
				long currentTimeStamp = System.currentTimeMillis() / 1000;
				// Both values are in seconds. For example, a server value of 1000 against a local
				// 990 gives 10, and a device that runs fast gives a negative value.
				long difference = serverTimestamp - currentTimeStamp;
				mDifferenceTime = difference;
				// Stored under "difference" in the shared params bundle, so later requests built
				// from that bundle carry the offset.
				mParamsBundle.putLong("difference", mDifferenceTime);
			}
		});
    }

    /**
     * 初始化成功，初始化UI,并发起网络请求
     */
    private void handleInitCallback() {
        // Runs only after the account bundle has been merged. Three follow-up requests are started
        // without waiting for each other.
        String userPic = mParamsBundle.getString("picture");
        ImageLoader.getInstance(this).load(userPic, mIvUserAvtar);
        mTvUsername.setText(mParamsBundle.getString("name"));
        //请求服务器获取社交基础信息
        requestServerInit(this);
        //获取分享有关的内容
        requestServerGetShareContent(this);
        //请求服务端 获取 红点状态
        requestRedPointStatus(this);
    }

    /**
     * 请求服务端获取社交的基础信息
     * @param activity
     */
    private void requestServerInit(final Activity activity) {
    	// The reply is a parsed SocialInfo object. Many later actions need mSocialInfo and return
    	// early until it is set.
    	mRequestUtil.requestServerSocialInitial(activity, mParamsBundle, new RequestCallback() {
			@Override
			public void onSuccess(int code, Object response) {
				handleSocialInfo(code, (SocialInfo) response);
			}
			
			private void handleSocialInfo(int errorCode, SocialInfo socialInfo){
				handleServerInitCallback(socialInfo);
			}

			@Override
			public void onError(int errorCode, String errorMsg) {
				ToastUtil.toastByData(activity, errorMsg);
			}
		});
    }

    /**
     * 服务端initSocialInfo 请求初始化接口调用成功后，
     * 初始化UI并默认打开邀请好友界面
     * @param socialInfo
     */
    private void handleServerInitCallback(SocialInfo socialInfo) {
        // Everything that tests mSocialInfo for null waits on this assignment: the FAQ, like and
        // share buttons, invites and the reward center.
        mSocialInfo = socialInfo;
        // 设置邀请接受数量
        setInviteText(mSocialInfo.getAcceptNum());
        //更新分享按钮状态
        updateShareImageView("FACEBOOK", mSocialInfo.getFbShareStatus());
        // Applies the server's starting share states: 1 shows the "get reward" image, 2 shows the
        // "got" image and disables the button, and 0 leaves the default image.
        updateShareImageView("LINE", mSocialInfo.getLineShareStatus());
        showContentView(INVITE_FRIEND);
    }

    /**
     * 拼接邀请文字，并将接受数量标红
     * @param acceptedNum
     */
    private void setInviteText(int acceptedNum) {

        // The localized template gets the count put into its format placeholder.
        String tempString = String.format(getResources().getString(ResourceUtils.getStringId(this, "i1_sdk_fb_social_invite_string")),
                acceptedNum);
        String acceptNumStr = String.valueOf(acceptedNum);
        SpannableStringBuilder style = new SpannableStringBuilder(tempString);
        ForegroundColorSpan temp = new ForegroundColorSpan(Color.RED);
        // Colors the count red, assuming it begins at character 6 of the formatted text. For
        // example, a count of 12 yields digits "12" and a red span over characters 6 to 8.
        style.setSpan(temp, 6, acceptNumStr.length() + 6, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        mTvInviteInfo.setText(style);
    }

    private void requestServerGetShareContent(final Activity activity){
    	// Stores the two share payloads that fbShare and lineShare pass to the presenter.
    	mRequestUtil.requestServerShareContent(activity, mParamsBundle, new RequestCallback<ShareContent[]>() {
			@Override
			public void onSuccess(int code, ShareContent[] response) {
				handleShareContents(code, (ShareContent[])response);
			}

			private void handleShareContents(int errorCode, ShareContent[] entity){
				// The array is read by position: index 0 is the Facebook content and index 1 is
				// the LINE content.
				mFBContent = entity[0];
				mLineContent = entity[1];
			}
			@Override
			public void onError(int errorCode, String errorMsg) {
				ToastUtil.toastByData(activity, errorMsg);
			}
		});
    }
    
    /**
     * 请求服务端 获取 红点状态
     * @param activity
     */
    private void requestRedPointStatus(final Activity activity) {
    	// The reply decides whether the gift tab appears and carries the red-dot state.
    	mRequestUtil.requestRedPointStatus(activity, mParamsBundle, new RequestCallback(){

			@Override
			public void onSuccess(int code, Object response) {
				JSONObject jsonObject = (JSONObject) response;
				handleRedPointStatus(code, jsonObject);
			}
			
			@Override
			public void onError(int code, String msg) {
				ToastUtil.toastByData(activity, msg);
			}

			private void handleRedPointStatus(int errorCode, JSONObject jsonObject) {
				if (jsonObject != null) {
					// Missing keys default to 0, which hides the gift tab and the red dot.
					mCanReceive = jsonObject.optInt("can_receive", 0);
					mExistFunstion = jsonObject.optInt("exist_function", 0);
					showPresentItem(mExistFunstion, mCanReceive);
				}
			}
		});
    }
    
    /**
     * 显示 好友礼物 的 item项
     * @param existFunction 服务端返回的是否带有礼物功能，决定是否显示item项
     * @param canReceive 服务端返回的，是否要显示有可领取的红点
     */
    private void showPresentItem(int existFunction, int canReceive){
    	// Only a value of exactly 1 adds the gift entry. The same applies to canReceive and the
    	// red dot.
    	if (existFunction == 1) {
        	//增加好友礼物项目
    		SocialItemViewParams params = new SocialItemViewParams(PRESENT_GIFT, "i1_sdk_fb_social_present_pic", "i1_sdk_fb_social_present_gift");
    		if (canReceive == 1) {
    			params.setShowRedpoint(true);
    		} 
    		// The entry is appended to the shared params list, and the whole list is pushed back
    		// to the side list.
    		mItemViewParams.add(params);
    		//更新界面
    		mLvSocialItem.update(mItemViewParams);
    	} 
        //回调是否显示 精彩活动记号
        ResultCallback callback = SDKCallbackInstance.getInstance().getCallback(SDKCallbackInstance.SDKCallbackType.FB_SOCIAL);
        if (callback != null) {
        	callback.onResult(canReceive, null);
        }
    }
    
    /**
     * 根据条目的Key来 切换显示内容
     * @param key
     */
    private void showContentView(String key){
    	// Unknown keys are ignored. Each branch replaces the content frame and reloads that page's
    	// data, except the reward center, which shows its page only after its list arrives.
    	if (INVITE_FRIEND.equals(key)) {
			initInviteView(this);
		} else if(REWARD_CENTER.equals(key)){
			requestServerRewardList(this);
		} else if(MY_REWARD.equals(key)){
			initMyRewardView(this);
		} else if(PRESENT_GIFT.equals(key)){
			initPresentView(this);
		}
    }

    /**
     * 初始化邀请好友界面UI
     */
    private void initInviteView(final Activity activity){
    	// Built once and reused. Later visits only swap it back in and reload its friends.
    	if (mInviteView == null) {
			mInviteView = new InviteFriendView(activity, mInviteFriendList,
					new InviteFriendView.OnInviteListener() {
						@Override
						public void onInvite(List<String> friendIds) {
							requestFBInvite(activity, friendIds);
						}
					});
			mInviteView.setTag(INVITE_FRIEND);
		}
        // Only one page is ever in the content frame.
        if (mFlContentArea != null) {
        	mFlContentArea.removeAllViews();
        	mFlContentArea.addView(mInviteView);
		}
        // Reloads friends on every visit to the invite page, not just the first.
        loadInviteFriend(activity);
    }
    
    /**
     * 加载邀请 好友 界面的数据
     * @param activity
     */
    private void loadInviteFriend(final Activity activity) {
    	// Friends come from the presenter, and the reply is cast to List<Friend>.
    	mPresenter.loadInviteFriend(activity, new RequestCallback(){

			@Override
			public void onSuccess(int code, Object response) {
				List<Friend> friends = (List<Friend>)response;
				handleInviteFriends(code, friends);
			}

			@Override
			public void onError(int code, String msg) {
				ToastUtil.toastByData(activity, msg);
			}
			
			private void handleInviteFriends(int errorCode, List<Friend> friends){
				// A null or empty reply leaves the previous list and the view unchanged.
				if (friends != null && friends.size() > 0) {
					mInviteFriendList.clear();
					mInviteFriendList.addAll(friends);
					//更新界面
					mInviteView.updateData(friends);
				}
			}
		});
    }
    
    /**
     * 邀请好友发送请求
     * @param activity
     * @param friendIds 发送给的好友列表
     */
    private void requestFBInvite(final Activity activity, final List<String> friendIds) {
    	//如果未选择任何好友，则不发送邀请请求
    	if (friendIds == null || friendIds.size() == 0) {
    		// Nothing is sent when no friend is chosen, and a toast asks the user to select
    		// friends.
    		ToastUtil.toastByResName(activity, "i1_sdk_fb_social_toast_no_choose_friend");
    		return;
		}
    	// The invite title and message come from social info, so invites are dropped silently
    	// until that reply arrives.
    	if (mSocialInfo == null) {
    		return;
		}
    	
    	// The params bundle is passed along with the friend ids. On success the view is told which
    	// ids were invited.
    	mPresenter.requestFacebookInviteFriends(activity, mSocialInfo.getInviteTitle(), mSocialInfo.getInviteMessage(), friendIds, mParamsBundle, new RequestCallback() {
			
			@Override
			public void onSuccess(int code, Object response) {
				handleInviteResult(code, (JSONObject)response);
			}
			
			@Override
			public void onError(int code, String msg) {
				ToastUtil.toastByData(activity, msg);
			}
			
			private void handleInviteResult(int errorCode, JSONObject result){	
				//更新界面
				if (mInviteView != null) {
					// Passes the ids captured when the invite was sent, so the view marks exactly
					// those friends.
					mInviteView.update(friendIds);
				}
			}
		});
    }
    
    /**
     * 请求服务端获取奖励中心列表
     * @param activity
     */
    private void requestServerRewardList(final Activity activity) {
    	// Switching to the reward center waits for this reply, and the page is placed in the frame
    	// only in initRewardCenter.
    	mRequestUtil.requestServerRewardList(activity, mParamsBundle, new RequestCallback() {
			@Override
			public void onSuccess(int code, Object response) {
				List<RewardItem> ItemList = (List<RewardItem>)response;
				handleRewardList(code, ItemList);
			}
			
			@Override
			public void onError(int code, String msg) {
				ToastUtil.toastByData(activity, msg);
			}
			
			private void handleRewardList(int errorCode, List<RewardItem> itemList){
				initRewardCenter(activity, itemList);
			}
		});
    }
    
    private void initRewardCenter(Activity activity, List<RewardItem> itemList){
    	// If social info has not arrived, the fetched list is thrown away and the frame keeps its
    	// current page.
    	if (mSocialInfo == null) {
    		return;
		}
    	// The list is refilled in place because the view holds this same instance from its first
    	// construction.
    	mRewardItemList.clear();
    	mRewardItemList.addAll(itemList);
    	
    	if (mRewardCenterView == null) {
			// The accepted-invite count is read only when the view is first built, so later
			// changes to it do not reach an existing view.
			mRewardCenterView = new RewardCenterView(activity, mSocialInfo.getAcceptNum(), mRewardItemList);
			mRewardCenterView.setTag(REWARD_CENTER);
		}
    	if (mFlContentArea != null) {
    		mFlContentArea.removeAllViews();
    		mFlContentArea.addView(mRewardCenterView);
		}
    	// Refreshes the progress display on each visit.
    	mRewardCenterView.setProgress();
    }
    
    /**
     * 初始化我的奖励界面
     * @param activity
     */
    private void initMyRewardView(final Activity activity) {
    	// Built once over the shared record list. The records are reloaded on every visit.
    	if (mMyRewardView == null) {
    		mMyRewardView = new MyRewardView(activity, mRewardRecordItemList);
    		mMyRewardView.setTag(MY_REWARD);
		}
    	if (mFlContentArea != null) {
    		mFlContentArea.removeAllViews();
    		mFlContentArea.addView(mMyRewardView);
		}
        requestServerRewardRecord(activity);
    }
    
    /**
     * 请求服务端中 奖励记录
     * @param activity
     */
    private void requestServerRewardRecord(final Activity activity) {
    	mRequestUtil.requestServerRewardRecord(activity, mParamsBundle, new RequestCallback() {
			@Override
			public void onSuccess(int code, Object response) {
				List<RewardRecordItem> ItemList = (List<RewardRecordItem>)response;
				handleRewardRecords(code, ItemList);
			}
			
			@Override
			public void onError(int code, String msg) {
				ToastUtil.toastByData(activity, msg);
			}
			
			private void handleRewardRecords(int errorCode, List<RewardRecordItem> itemList){
				// The fetched records go straight to the view, and mRewardRecordItemList itself is
				// not refilled here.
				mMyRewardView.updateData(itemList);
			}
		});
    }

    /**
     * 初始化好友礼物界面
     * @param activity
     */
    private void initPresentView(final Activity activity) {
        // Built once. Its receive and present callbacks forward the selected friend ids to the
        // matching server request.
        if (mPresentView == null) {
            mPresentView = new PresentView(activity, mPresentFriendList, new PresentView.OnPresentListener() {
                @Override
                public void onReceive(List<String> friendIds) {
                    //领取礼物
                	requestReceiveGift(activity, friendIds);
                }

                @Override
                public void onPresent(List<String> friendIds) {
                    //赠送礼物
                	requestPresentGift(activity, friendIds);
                }
            });
            mPresentView.setTag(PRESENT_GIFT);
        }
        if (mFlContentArea != null) {
            mFlContentArea.removeAllViews();
            mFlContentArea.addView(mPresentView);
        }
        // Reloads the sendable friends on every visit, which then starts the gift-status request.
        loadPresentFriends(activity);
    }
    
    /**
     * 加载可赠送好友列表
     * @param activity
     */
    private void loadPresentFriends(final Activity activity) {
    	// The presenter supplies the friends that can receive gifts. Their gift states come from a
    	// second, server request.
    	mPresenter.loadSendableFriends(activity, new RequestCallback(){

			@Override
			public void onSuccess(int code, Object response) {
				List<Friend> friends = (List<Friend>)response;
				handleSendableFriends(code, friends);
			}
			
			@Override
			public void onError(int code, String msg) {
				ToastUtil.toastByData(activity, msg);
			}
			
			private void handleSendableFriends(int errorCode, List<Friend> friends){
				//请求服务端 判断礼物状态
				if (friends != null && friends.size() > 0) {
					mPresentFriendList.clear();
					mPresentFriendList.addAll(friends);
					
					mPresentFriendMap.clear();
					for (Friend friend : mPresentFriendList) {
						// Keyed by Facebook id. When ids repeat, the later friend replaces the
						// earlier one.
						mPresentFriendMap.put(friend.getFbId(), friend);
					}
					
					requestFriendStatus(activity, friends);
				}
			}
		});
    }
    
    /**
     * Sends the friends to the server and passes its JSON reply to handleFriendStatus.
     */
    private void requestFriendStatus(final Activity activity, List<Friend> friends) {
    	mRequestUtil.requestFriendsStatus(activity, friends, mParamsBundle, new RequestCallback() {
			@Override
			public void onSuccess(int code, Object response) {
				handleFriendStatusResult(code, (JSONObject)response);
			}
			
			@Override
			public void onError(int code, String msg) {
				ToastUtil.toastByData(activity, msg);
			}
			
			private void handleFriendStatusResult(int errorCode, JSONObject result){
				handleFriendStatus(activity, result);
			}
		});
    }
    
    /**
     * 处理好友的礼物状态
     * @param activity
     * @param jsonObject
     */
    private void handleFriendStatus(Activity activity, JSONObject jsonObject) {
        // Any parse or view error is caught and printed, and the view is left unchanged.
        try {
            int canReceive = jsonObject.optInt("can_receive", 0);
            int canSend = jsonObject.optInt("can_send", 0);

            // Each "data" element becomes a friend carrying only its id ("SENDER") and its state
            // ("COLOR"). The name and picture are filled in later by mergeList.
            JSONArray jsonArray = jsonObject.optJSONArray("data");

            List<Friend> friends = new ArrayList<Friend>();
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject objects = jsonArray.getJSONObject(i);
                    Friend friend = new Friend();
                    friend.setFbId(objects.optString("SENDER"));
                    friend.setState(objects.optInt("COLOR"));
                    friends.add(friend);
                }
            }

            // The merge must come first, because it replaces mPresentFriendList with the server's
            // list. That replaced list is what the view receives.
            mergeList(activity, friends);
            mPresentView.updateData(canReceive, canSend, mPresentFriendList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 合并best friends中和服务端的数据
     * 如果既存在于best list也存在于服务端返回值里面的用户，就以best list中数据为标准显示头像和昵称
     * @param friends 服务端返回值
     */
    private void mergeList(Activity activity, List<Friend> friends) {
        // For each server entry, the name and picture are copied from the current list. If the id
        // is not there, they come from the map. If it is in neither, defaults are used.
        for (int i = 0; i < friends.size(); i++) {
            Friend friend = friends.get(i);
            //精彩活动的昵称和头像从best list的中取数据，默认值避免null
            boolean flag = false;
            String friendId = friend.getFbId();
            for (int j = 0; j < mPresentFriendList.size(); j++) {
                Friend friend2 = mPresentFriendList.get(j);
                if (friendId.equals(friend2.getFbId())) {
                    flag = true;
                    friend.setName(friend2.getName());
                    friend.setPicture(friend2.getPicture());
                    break;
                }
            }
            //如果不存在于best friend中，就要匹配bestfriendsMap中，作为备用方案，防止无法获取所有的详细信息
            if (!flag) {
                // The map is the fallback because mPresentFriendList may already have been
                // replaced by an earlier merge, while the map keeps the last full friend load.
                if (mPresentFriendMap.containsKey(friendId)) {
                	Friend friend2 = mPresentFriendMap.get(friendId);
                    friend.setName(friend2.getName());
                    friend.setPicture(friend2.getPicture());

                } else {
                    //如果仍旧缺失信息，则采用默认方案，使得客户端依然可以正常显示，只是显示不出头像和昵称
                    friend.setName(activity.getString(ResourceUtils.getStringId(activity, "i1_sdk_fb_social_unknown_friend")));
                    friend.setPicture("drawable://" + ResourceUtils.getDrawableId(activity, "i1_sdk_fb_social_default_avatar"));
                }
            }
        }
        // The server's entries, in the server's order, become the gift list, and friends absent
        // from the reply are dropped.
        mPresentFriendList.clear();
        mPresentFriendList.addAll(friends);
    }
    
    /**
     * 领取好友礼物
     * @param activity
     * @param friendIds
     */
    private void requestReceiveGift(final Activity activity, List<String> friendIds) {
    	// On success the status request is repeated with the current gift list, so the counts and
    	// states shown come from the server.
    	mRequestUtil.requestServerReceiveGift(activity, friendIds, mParamsBundle, new RequestCallback() {
			
			@Override
			public void onSuccess(int code, Object response) {
				handleReceiveGiftResult(code, (JSONObject)response);
			}
			
			@Override
			public void onError(int code, String msg) {
				ToastUtil.toastByData(activity, msg);
			}
			
			// The reply body is not read. Only the follow-up status request updates the page.
			private void handleReceiveGiftResult(int errorCode, JSONObject result){
				//更新界面数据
				requestFriendStatus(activity, mPresentFriendList);
			}
		});
    }
    
    /**
     * 赠送好友礼物
     * @param activity
     * @param friendIds
     */
    private void requestPresentGift(final Activity activity, List<String> friendIds) {
    	// Follows the same refresh path as receiving gifts.
    	mRequestUtil.requestServerPresentGift(activity, friendIds, mParamsBundle, new RequestCallback() {
			@Override
			public void onSuccess(int code, Object response) {
				handlePresentGiftResult(code, (JSONObject) response);
			}
			
			@Override
			public void onError(int code, String msg) {
				ToastUtil.toastByData(activity, msg);
			}
			
			private void handlePresentGiftResult(int errorCode, JSONObject result) {
				//更新界面数据
				requestFriendStatus(activity, mPresentFriendList);
			}
		});
    }

    @Override
    protected void onResume() {
        super.onResume();
        //检查是否是由于LINE分享，才需要请求Server获取奖励
        if (mLineShareStatus) {
            mLineShareStatus = false;
            requestServerShared(this, "", "LINE");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to the presenter, which started the Facebook flows, so their
        // callbacks can complete.
        if (mPresenter != null) {
        	mPresenter.onActivityResult(this, requestCode, resultCode, data);
		} 
    }

    @Override
    public void onClick(View view) {
        // Close and FAQ go through the presenter. Like and both share buttons act only after
        // social info has loaded.
        if (view.equals(mIvClose)) {
        	if (mPresenter != null) {
        		mPresenter.closeActivity(this);
			}
        } else if (view.equals(mIvQuestion)) {
        	if (mPresenter != null && mSocialInfo != null) {
        		mPresenter.openFaq(this, mSocialInfo.getNoticeTitle(), mSocialInfo.getNoticeMessage());
			}
        } else if (view.equals(mIvFBLike) && mSocialInfo != null) {
            fbLike();
        } else if (view.equals(mIvFBShare) && mSocialInfo != null) {
            fbShare(this);
        } else if (view.equals(mIvLineShare) && mSocialInfo != null) {
            lineShare(this);
        }
    }

	/**
	 * Side-list clicks use the entry key to pick the page. The position is not used.
	 */
	@Override
	public void onItemClick(int position, String key) {
		showContentView(key);
	}

    /**
     * 分享喜欢链接 页面
     */
    private void fbLike(){
        // The server is told about the like before the fan page opens, and the two run without
        // waiting on each other.
        requestServerLiked(this);
        //打开WebView加载地址
        WebViewUtil.openUrl(this, mSocialInfo.getFansPage());
    }

    private void requestServerLiked(final Activity activity){
    	mRequestUtil.requestServerLiked(activity, mParamsBundle, new RequestCallback() {
			@Override
			public void onSuccess(int code, Object response) {
				handleLikedResult(code, (JSONObject)response);
			}
			
			// The reply is not used. A failure still shows a toast.
			private void handleLikedResult(int errorCode, JSONObject results) {
				//keep async communication only
			}

			@Override
			public void onError(int errorCode, String errorMsg) {
				ToastUtil.toastByData(activity, errorMsg);
			}
		});
    }

    /**
     * fb分享链接
     * @param activity
     */
    private void fbShare(final Activity activity) {
        // Status 1 means the user has shared but not claimed, so a click claims the reward with
        // share id "0". Any other status starts a new Facebook share.
        if (mSocialInfo.getFbShareStatus() == 1) {
            //如果已经分享了，返回0，点击之后直接领取
            requestServerGetReward(activity, "0", "FACEBOOK");
        } else {
            //facebook分享，还有回调
        	mPresenter.fbShare(this, mFBContent, new RequestCallback() {
    			@Override
    			public void onSuccess(int code, Object response) {
    				// The presenter returns the post id, which is reported to the server with
    				// platform "FACEBOOK".
    				handleFbShareResult(code, (String)response);
    			}
    			
    			private void handleFbShareResult(int errorCode, String shareId) {
    				requestServerShared(activity, shareId, "FACEBOOK");
    			}

    			@Override
    			public void onError(int errorCode, String errorMsg) {
    				ToastUtil.toastByData(activity, errorMsg);
    			}
    		});
        }
    }

    /**
     * The server's success value is used as the platform name, and that button is switched to
     * status 1, the claimable state.
     */
    private void requestServerShared(final Activity activity, String shareId, String platform) {
    	mRequestUtil.requestServerShared(activity, shareId, platform, mParamsBundle, new RequestCallback() {
			@Override
			public void onSuccess(int code, Object response) {
				handleSharedResult(code, (String)response);
			}
			
			private void handleSharedResult(int errorCode, String platform) {
				updateShareImageView(platform, 1);
			}

			@Override
			public void onError(int errorCode, String errorMsg) {
				ToastUtil.toastByData(activity, errorMsg);
			}
		});
    }

    private void lineShare(final Activity activity) {
        // Status 1 claims directly. Otherwise the LINE share is launched and confirmed later in
        // onResume.
        if (mSocialInfo.getLineShareStatus() == 1) {
            //如果已经分享了，返回0，点击之后直接领取
            requestServerGetReward(activity, "0", "LINE");
        } else {
            //line分享，无回调
        	mPresenter.lineShare(this, mLineContent, new RequestCallback() {
    			@Override
    			public void onSuccess(int code, Object response) {
    				handleLineShareResult(code, (Boolean)response);
    			}
    			
    			@Override
    			public void onError(int code, String msg) {
    				//设置为false
                    mLineShareStatus = false;
                    // Any error from the LINE launch shows the toast about the LINE app not being
                    // found and clears the pending flag.
                    ToastUtil.toastByResName(activity, "i1_sdk_fb_social_not_found_line_app");
    			}
    			
    			private void handleLineShareResult(int errorCode, Boolean result) {
    				// Only marks a pending share. The server is told once the activity resumes.
    				mLineShareStatus = true;
    			}
    		});
        }
    }

    /**
     * 请求服务端领取分享奖励
     *
     * @param shareId
     * @param platform share平台
     */
    private void requestServerGetReward(final Activity activity, final String shareId, final String platform) {
    	
    	// Claims the reward for a completed share. On success the returned platform name moves
    	// that button to status 2.
    	mRequestUtil.requestServerGetReward(activity, shareId, platform, mParamsBundle, new RequestCallback() {
			@Override
			public void onSuccess(int code, Object response) {
				handleRewardResult(code, (String)response);
			}
			
			private void handleRewardResult(int errorCode, String platform){
				updateShareImageView(platform, 2);
			}

			@Override
			public void onError(int errorCode, String errorMsg) {
				ToastUtil.toastByData(activity, errorMsg);
			}
		});
    }


    /**
     * 根据不同的平台 和 状态设置分享按钮的图片
     * @param platform share平台
     * @param shareStatus : 1 已分享， 0 未分享, 2 已领取奖励
     */
    private void updateShareImageView(String platform, int shareStatus) {
        // The platform name is matched without regard to case. Other names change nothing, and
        // status 0 only records the state without changing the image.
        ImageView ivShare = null;
        String drawableName = null;
        if ("LINE".equalsIgnoreCase(platform)) {
            ivShare = mIvLineShare;
            //设置最新的分享状态
            mSocialInfo.setLineShareStatus(shareStatus);
            if (shareStatus == 1) {
                //如果已分享
                drawableName = "i1_sdk_fb_social_line_get_btn";
            } else if (shareStatus == 2){
                // Status 2 means the reward was claimed, so the button stops taking clicks.
                ivShare.setClickable(false);
                drawableName = "i1_sdk_fb_social_line_got_btn";
            }
        } else if ("FACEBOOK".equalsIgnoreCase(platform)) {
            ivShare = mIvFBShare;
            //设置最新的分享状态
            mSocialInfo.setFBShareStatus(shareStatus);
            if (shareStatus == 1) {
                drawableName = "i1_sdk_fb_social_facebook_get_btn";
            } else if (shareStatus == 2){
                ivShare.setClickable(false);
                drawableName = "i1_sdk_fb_social_facebook_got_btn";
            }
        }
        // The image changes only for statuses 1 and 2, the only ones that set a drawable name.
        if (StringVerifyUtil.isNotEmpty(drawableName)) {
            ivShare.setImageResource(ResourceUtils.getDrawableId(this, drawableName));
        }
    }
    
}
