/*
 * Runs a floating overlay window during a live broadcast: it lists incoming danmaku, alternates
 * its header between the online viewer count and the upload speed, and offers end-live, share,
 * camera and fold buttons. initUI binds the views, initData registers the broadcast receiver and
 * the camera-event subscription, show and hide add and remove the window, and clear unregisters
 * and unsubscribes what initData set up. Folding animates the inner wrapper size, resizes the
 * window, then records the state in mFoldState, which onDanmakuLoaded reads to choose between the
 * list adapter and the single-line adapter. A main-looper Handler drives the delayed return to
 * auto-scroll, hiding the share hint and the repeating header toggle.
 */
package com.tencent.qgame.livesdk.widget;

import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.qgame.component.utils.Checker;
import com.tencent.qgame.component.utils.DensityUtil;
import com.tencent.qgame.component.utils.NetworkUtils;
import com.tencent.qgame.component.utils.RxBus;
import com.tencent.qgame.component.webview.ipc.IPCServerManager;
import com.tencent.qgame.live.LiveSdkManager;
import com.tencent.qgame.live.data.model.UserConfig;
import com.tencent.qgame.live.data.model.VideoDanmaku;
import com.tencent.qgame.live.data.model.VideoLatestDanmakus;
import com.tencent.qgame.live.presentation.LiveDataManager;
import com.tencent.qgame.live.startup.director.LiveManager;
import com.tencent.qgame.live.util.LiveLog;
import com.tencent.qgame.live.util.LiveMonitor;
import com.tencent.qgame.livesdk.R;
import com.tencent.qgame.livesdk.bridge.IDanmakuListener;
import com.tencent.qgame.livesdk.event.CameraEvent;
import com.tencent.qgame.livesdk.ipc.BridgeManager;

import java.util.concurrent.TimeUnit;

import org.json.JSONArray;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.internal.util.SubscriptionList;

public class LiveWidget extends DragableWidget implements Handler.Callback, View.OnClickListener,
		LiveMonitor.NetStatusListener, IDanmakuListener {
	private static final String TAG = "LiveWidget";

	/**
	 * Ending the live within this long after show opens a reminder dialog instead of stopping at
	 * once.
	 */
	public static final long LEAD_TO_LIVE_DURATION = 9 * 60 * 1000;// 9分钟

	/**
	 * The two header modes that MSG_UPDATE_NET_STATUS_UI alternates between; their values overlap
	 * the MSG_ codes but are compared only against changeType.
	 */
	private static final int CHANGE_ONLIVE_NUMBER = 1;
	private static final int CHANGE_NET_STATUS = 2;

	private static final int MSG_CHAT_SCROLL_TO_BOTTOM = 1;
	private static final int MSG_HIDE_LEAD_TO_SHARE = 2;
	private static final int MSG_UPDATE_NET_STATUS_UI = 3;

	public static final int SCALE_DURATION = 300;

	private static final int SHOW_LEAD_TO_SHARE_INTERVAL = 10 * 1000;
	/**
	 * After the user lifts a finger from the chat list, auto-scroll to the newest item resumes
	 * after this delay.
	 */
	private static final int SCROLL_TO_BOTTOM_DELAY_INTERVAL = 3 * 1000;// 3秒中后继续滚动到最新数据
	/**
	 * Camera button taps closer together than this are ignored.
	 */
	private static final long MIN_CLICK_CAMERA_INTERVAL = 1 * 1000;

	private View mWrapperView;
	private RecyclerView mChatListView;

	private TextView mOnlineNumView;
	private ImageView iconView;

	private ViewGroup mMainIconContainer;
	private ViewGroup mFoldDanmakuContainer;
	private ViewGroup mMenuContainer;

	private ImageView mEndLiveIcon;
	private ImageView mShareIcon;
	private ImageView mCameraIcon;
	private ImageView mFoldIcon;

	private ViewGroup mEndLiveContainer;
	private ViewGroup mCameraIconContainer;
	private ViewGroup mShareIconContainer;
	private ViewGroup mFoldIconContainer;

	private TextView mFoldDanmakuView;

	private SingleDanmakuAdapter mSingleDanmakuAdapter;
	private DanmakuListAdapter mDanmakuListAdapter;
	private SubscriptionList mSubcriber;
	private Handler mHandler;
	private Context mContext;

	private ImageView mLeadToShare;

	private String mProgramId;

	/**
	 * Set only after addView succeeds in show and cleared in hide; animations, window resizes and
	 * the header cycle check it before touching the window.
	 */
	private boolean mIsDisplay;
	// 1: folded, 2: unfolded
	private int mFoldState = 2;

	/**
	 * Reset by initData so the next show places the window at the default position and size and
	 * may show the share hint.
	 */
	private boolean mFirstShow = true;

	private boolean mIsLivePortrait;

	/**
	 * Levels 0 to 3 select the signal icon in updateNetStatusView; any other level leaves the icon
	 * as it was and uses the normal color.
	 */
	private int mLatestNetLevel = 1;

	private long mLastActionUpTime = 0;
	private long mLiveStartTime = 0;
	private long mLastClickCameraTime;

	/**
	 * Sizes read once at class load from dimension resources; the fold and unfold sizes share the
	 * same width and differ only in height.
	 */
	private static int sDefaultUnfoldWidth;
	private static int sDefaultUnfoldHeight;
	private static int sDefaultFoldHeight;

	private static int sDefaultFoldWidth;
	private static int sDefaultX;
	private static int sDefaultY;

	private int mLatestSpeed;

	static {
		// Class loading needs LiveSdkManager to already hold the application, because the
		// resources come from it.
		final Resources r = LiveSdkManager.getInstance().getApplication().getResources();
		sDefaultFoldWidth = (int) r.getDimension(R.dimen.widget_live_width);
		sDefaultUnfoldWidth = sDefaultFoldWidth;
		sDefaultUnfoldHeight = (int) r.getDimension(R.dimen.widget_live_unfold_height);
		sDefaultFoldHeight = (int) r.getDimension(R.dimen.widget_live_fold_height);
		sDefaultX = 0;
		sDefaultY = 0;
	}

	public LiveWidget(Context context) {
		this(context, null);
	}

	public LiveWidget(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LiveWidget(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mContext = context;

		// Bound to the main looper, so handleMessage runs on the UI thread whatever thread posts
		// the message.
		mHandler = new Handler(Looper.getMainLooper(), this);
	}

	public void initUI() {
		mWrapperView = findViewById(R.id.container_live_widget);
		mWrapperView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		mOnlineNumView = (TextView) findViewById(R.id.txt_room_online_num);
		iconView = (ImageView) findViewById(R.id.icon_main);
		mMainIconContainer = (ViewGroup) findViewById(R.id.container_main_icon);

		mFoldDanmakuContainer = (ViewGroup) findViewById(R.id.container_fold_danmaku);
		mMenuContainer = (ViewGroup) findViewById(R.id.container_menu);

		mEndLiveIcon = (ImageView) findViewById(R.id.icon_end_live);
		mShareIcon = (ImageView) findViewById(R.id.icon_live_share);
		mCameraIcon = (ImageView) findViewById(R.id.icon_camera);
		mFoldIcon = (ImageView) findViewById(R.id.icon_fold);

		mFoldDanmakuView = (TextView) findViewById(R.id.txt_fold_danmaku);

		mLeadToShare = (ImageView) findViewById(R.id.lead_to_share);

		mEndLiveContainer = (ViewGroup) findViewById(R.id.container_end_live);
		mCameraIconContainer = (ViewGroup) findViewById(R.id.container_camera);
		mShareIconContainer = (ViewGroup) findViewById(R.id.container_share);
		mFoldIconContainer = (ViewGroup) findViewById(R.id.container_fold);

		mEndLiveContainer.setOnClickListener(this);
		mCameraIconContainer.setOnClickListener(this);
		mShareIconContainer.setOnClickListener(this);
		mFoldIconContainer.setOnClickListener(this);

		mChatListView = (RecyclerView) findViewById(R.id.list_chat);
		// stackFromEnd is off, so the list fills from the top; moving to the newest item is left
		// to the adapter's scroll-to-bottom calls.
		LinearLayoutManagerEx layoutManager = new LinearLayoutManagerEx(mContext);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		layoutManager.setStackFromEnd(false);
		mChatListView.setLayoutManager(layoutManager);
		// No item animator, so the frequent inserts are not animated.
		mChatListView.setItemAnimator(null);
		mChatListView.setHasFixedSize(true);
		mChatListView.addItemDecoration(new SpacesItemDecoration((int) DensityUtil.dp2px(mContext, 8)));
		mDanmakuListAdapter = new DanmakuListAdapter(mContext, mChatListView, true);
		mChatListView.setAdapter(mDanmakuListAdapter);
		// A press pauses auto-scroll; each lift schedules it to resume after three seconds, and a
		// lift within three seconds of the previous one first drops the pending message so only
		// the latest lift counts. Returning false leaves the RecyclerView's own scrolling intact.
		mChatListView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (mDanmakuListAdapter != null) {
						mDanmakuListAdapter.setNeedScrollToBottom(false);
					}
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if ((System.currentTimeMillis() - mLastActionUpTime) < SCROLL_TO_BOTTOM_DELAY_INTERVAL) {
						mHandler.removeMessages(MSG_CHAT_SCROLL_TO_BOTTOM);
					}
					mLastActionUpTime = System.currentTimeMillis();
					mHandler.sendEmptyMessageDelayed(MSG_CHAT_SCROLL_TO_BOTTOM, SCROLL_TO_BOTTOM_DELAY_INTERVAL);

				}
				return false;
			}
		});

		mSingleDanmakuAdapter = new SingleDanmakuAdapter(mContext, mFoldDanmakuView);

		// Starts in the unfolded look, with the menu shown and the single-line danmaku hidden.
		showFoldDanmakuView(false);
		// A per-game config, when present, replaces the default 5000 ms header toggle interval.
		UserConfig cfg = LiveDataManager.getInstance().getUserConfigInfo(
				LiveManager.getInstance().getGameId());
		if (cfg != null) {
			changeInterval = cfg.changeInterval;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// A move whose x and y are both past 35 dp from the widget's left and top is not
		// intercepted and stays with the children, such as the chat list; moves inside that left
		// or top strip go to the drag handling in super.
		if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			final int x = (int) ev.getX();
			final int y = (int) ev.getY();
			if (x > DensityUtil.dp2px(mContext, 35) && y > DensityUtil.dp2px(mContext, 35)) {
				return false;
			}
		}

		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return super.onTouch(v, event);
	}

	/**
	 * Reads the current window position from the layout params and animates from there to the
	 * target.
	 */
	private void smoothMoveToPoint(int duration, final int toX, final int toY) {
		WindowManager.LayoutParams lp = (WindowManager.LayoutParams) getLayoutParams();
		final int fromX = lp.x;
		final int fromY = lp.y;

		startTranslateAnimation(duration, fromX, toX, fromY, toY);
	}

	/**
	 * The receiver registered here is unregistered in clear. Resets the first-show, network and
	 * fold state, empties the list, and replaces any earlier subscription so just one camera
	 * listener stays active.
	 */
	public void initData(Intent intent) {
		final IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		intentFilter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
		mContext.registerReceiver(mScreenOrientationChangedReceiver, intentFilter);
		if (intent != null) {
			mProgramId = intent.getStringExtra("KeyProgramId");
			mIsLivePortrait = intent.getBooleanExtra("KeyIsLivePortrait", false);
		}
		mFirstShow = true;
		mLatestNetLevel = 1;
		mLatestSpeed = 0;
		changeUI(2);

		if(mDanmakuListAdapter!=null) {
			mDanmakuListAdapter.clear();
		}
		if (mSubcriber != null && !mSubcriber.isUnsubscribed()) {
			mSubcriber.unsubscribe();
		}
		mSubcriber = new SubscriptionList();
		// Keeps the camera icon matching the preview state announced on the bus.
		mSubcriber.add(RxBus.getInstance().toObservable(CameraEvent.class)
				.subscribe(new Action1<CameraEvent>() {

					@Override
					public void call(CameraEvent t) {
						updateCameraBtn(t.previewOpen);

					}
				}, new Action1<Throwable>() {

					@Override
					public void call(Throwable t) {
						LiveLog.e(TAG, "CameraEvent error", t);

					}
				}));

	}

	/**
	 * Danmaku already listed belong to the old program, since onDanmakuLoaded filters by id, so
	 * the list is emptied.
	 */
	public void setProgramId(String programId) {
		this.mProgramId = programId;
		if(mDanmakuListAdapter!=null) {
			mDanmakuListAdapter.clear();
		}
	}
	
	public String getProgramId() {
		return mProgramId;
	}
	
	@Override
	public void onClick(View v) {
		
		// These two ids take no action here.
		if (v.getId() == R.id.txt_fold_danmaku ||
				v.getId() == R.id.container_main_icon) {
		}  else if (v.getId() == R.id.container_end_live) {
			// Before nine minutes of uptime since show, the dialog asks for confirmation; after
			// that the broadcast stops and the stop event is pushed directly.
			if (SystemClock.uptimeMillis() - mLiveStartTime < LEAD_TO_LIVE_DURATION) {
				showEndLiveDialog();
			} else {
				BridgeManager.getInstance().stopLiveBroadcast();
				showLiveStopPage();
			}
		}  else if (v.getId() == R.id.container_share) {
			BridgeManager.getInstance().shareLiveBroadcast();
			
		}  else if (v.getId() == R.id.container_camera) {
			// The timestamp is updated even on ignored taps, so rapid tapping extends the lockout:
			// taps at 0, 600 and 1300 ms toggle once, since 600 and 700 ms gaps are both under
			// 1000.
			if (System.currentTimeMillis() - mLastClickCameraTime >= MIN_CLICK_CAMERA_INTERVAL) {
				CameraPreviewWidget.showOrHideWidget();
			}
			mLastClickCameraTime = System.currentTimeMillis();
			
		}  else if (v.getId() == R.id.container_fold) {
			// Passes the current state; safeUpdateWidget moves to the opposite one.
			safeUpdateWidget(mFoldState);
			
		}
	}

	private void updateCameraBtn(boolean open) {
		mCameraIcon.setImageResource(open ? R.drawable.widget_icon_close_camera
				: R.drawable.widget_icon_open_camera);
	}

	/**
	 * Takes the current state: 1 expands and 2 collapses, and any other value does nothing.
	 * Expanding resizes the window first, then animates the content; collapsing shrinks the
	 * content first and swaps in the single-line view once the scale has finished.
	 */
	public void safeUpdateWidget(final int foldState) {
		WindowManager.LayoutParams lp = (WindowManager.LayoutParams) getLayoutParams();
		
		// Screen height in pixels, used as the lower limit the expanded window must fit above.
		int screenTop = mContext.getResources().getDisplayMetrics().heightPixels;
		int toX = lp.x;
		int toY = lp.y;
		final int fromX = lp.x;

		if (foldState == 1) {// folded: expand
			// With a 1920 px screen, a 600 px unfold height and y at 1500, the bottom would reach
			// 2100, so the window moves up to y 1320.
			if (lp.y + sDefaultUnfoldHeight > screenTop) {
				toY = screenTop - sDefaultUnfoldHeight; 
			} 
			toX = fromX;
			smoothMoveToPoint(400, toX, toY);// 滑动到可见最下方
			// The window grows at once so the content animation has room to expand into.
			smoothUpdateWidgetRegion(false, 2);
			mChatListView.setVisibility(View.VISIBLE);
			rx.Observable.timer(400, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {

				@Override
				public void call(Long t) {
					showFoldDanmakuView(false);
				}
			});
		} else if (foldState == 2) {// unfolded: collapse
			// The window keeps its larger size until the content has shrunk, then is resized after
			// SCALE_DURATION.
			smoothUpdateWidgetRegion(true, 1);
			rx.Observable.timer(SCALE_DURATION, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {

				@Override
				public void call(Long t) {
					mChatListView.setVisibility(View.GONE);
					showFoldDanmakuView(true);

				}
			});
		}
	}

	/**
	 * Sets the window to the size for the given state; it does nothing while not displayed, and a
	 * failing updateViewLayout is logged rather than thrown.
	 */
	private void updateWidgetRegion(int foldState) {
		if (mIsDisplay) {
			WindowManager.LayoutParams lp = (WindowManager.LayoutParams) getLayoutParams();
			if (foldState == 1) {
				lp.width = sDefaultFoldWidth;
				lp.height = sDefaultFoldHeight;
			} else if (foldState == 2) {
				lp.width = sDefaultUnfoldWidth;
				lp.height = sDefaultUnfoldHeight;
			}
			try {
				mWindowManager.updateViewLayout(this, lp);
			}catch(Exception e){
				LiveLog.e(TAG,"updateWidgetRegion, exception",e);
			}
		}

	}

	/**
	 * Animates the wrapper from the window's current size to the target size. mFoldState changes
	 * only after SCALE_DURATION and only if still displayed, so a fold tap during the animation
	 * still acts on the old state.
	 */
	private void smoothUpdateWidgetRegion(boolean scaleFirst, final int foldState) {
		final WindowManager.LayoutParams lp = (WindowManager.LayoutParams) getLayoutParams();
		if (foldState == 1) {
			startScaleAnimation(SCALE_DURATION, lp.width, sDefaultFoldWidth, lp.height,
					sDefaultFoldHeight);
		} else if (foldState == 2) {
			startScaleAnimation(SCALE_DURATION, lp.width, sDefaultUnfoldWidth, lp.height,
					sDefaultUnfoldHeight);
		}
		if (scaleFirst) {
			rx.Observable.timer(SCALE_DURATION, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Action1<Long>() {

						@Override
						public void call(Long t) {
							updateWidgetRegion(foldState);
						}
					});
		} else {
			updateWidgetRegion(foldState);
		}
		rx.Observable.timer(SCALE_DURATION, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {

			@Override
			public void call(Long t) {
				if (mIsDisplay) {
					changeUI(foldState);
				}
			}
		});

	}

	/**
	 * The ViewInfo values carry only position; their zero width and height are not read by
	 * translateAnimator.
	 */
	protected void startTranslateAnimation(int duration, int fromX, int destX, int fromY, int destY) {
		ViewInfo startViewInfo = new ViewInfo(fromX, fromY, 0, 0);
		ViewInfo endViewInfo = new ViewInfo(destX, destY, 0, 0);
		final ValueAnimator objectAnimator = ValueAnimator.ofObject(new ViewInfoEvaluator(),
				startViewInfo, endViewInfo);
		objectAnimator.setDuration(duration);
		objectAnimator.addUpdateListener(translateAnimator);
		objectAnimator.start();
	}

	/**
	 * Here only width and height matter; scaleAnimator ignores the zero position.
	 */
	private void startScaleAnimation(int duration, int fromWidth, int destWidth, int fromHeight,
			int destHeight) {
		final ViewInfo startViewInfo = new ViewInfo(0, 0, fromWidth, fromHeight);
		final ViewInfo endViewInfo = new ViewInfo(0, 0, destWidth, destHeight);
		final ValueAnimator objectAnimator = ValueAnimator.ofObject(new ViewInfoEvaluator(),
				startViewInfo, endViewInfo);
		objectAnimator.setDuration(duration);
		objectAnimator.addUpdateListener(scaleAnimator);
		objectAnimator.start();
	}

	/**
	 * The recorded state is what later fold taps and danmaku routing read.
	 */
	private void changeUI(int foldState) {
		mWrapperView.setBackgroundResource(R.drawable.widget_bg);
		this.mFoldState = foldState;
	}

	@Override
	protected void show() {
		// Runs only when not displayed and not attached to a window. On API 24 and up, a failed
		// addView is retried with TYPE_TOAST; if adding still fails, the method returns without
		// marking the widget displayed or starting any listeners.
		if (!mIsDisplay && getParent() == null) {
			updateCameraBtn(CameraPreviewWidget.isCameraOpen());
			if (mFirstShow) {
				mParams.x = sDefaultX;
				mParams.y = sDefaultY;
				mParams.width = sDefaultUnfoldWidth;
				mParams.height = sDefaultUnfoldHeight;
				mFirstShow = false;
				if (needShowLeadToShare()) {
					mLeadToShare.setVisibility(View.VISIBLE);
					mHandler.sendEmptyMessageDelayed(MSG_HIDE_LEAD_TO_SHARE,
							SHOW_LEAD_TO_SHARE_INTERVAL);
				}
			}
			boolean added = false;
			try {
				mWindowManager.addView(this, mParams);
				added = true;
			}catch (Exception e) {
				LiveLog.e(TAG,"addView error",e);
				if (Build.VERSION.SDK_INT >= 24) {
					try {
						mParams.type = WindowManager.LayoutParams.TYPE_TOAST;
						mWindowManager.addView(this, mParams);
						added = true;
					}catch (Exception e1) {
						LiveLog.e(TAG,"addView error 2",e1);
					}
					
				}
			}
			if (!added) {
				return;
			}
			mIsDisplay = true;
			addLiveTips();
			// Starts the header cycle; handleMessage re-posts this message for as long as the
			// widget is displayed.
			mHandler.sendEmptyMessage(MSG_UPDATE_NET_STATUS_UI);
			LiveMonitor.getInstance().addNetStatusListener(this);
			// Uptime stamp used by the nine-minute end-live check and the dialog countdown.
			mLiveStartTime = SystemClock.uptimeMillis();
		}
	}

	private void onOrientationChanged() {
		if (mIsDisplay) {
		}
	}

	@Override
	protected void hide() {
		// Removes the window only when attached, then stops the header cycle and network updates;
		// the pending header message is dropped so the cycle cannot restart itself.
		if (mIsDisplay) {
			if (getParent() != null) {
				mWindowManager.removeViewImmediate(this);
				mIsDisplay = false;
				mHandler.removeMessages(MSG_UPDATE_NET_STATUS_UI);
				LiveMonitor.getInstance().removeNetStatusListener(this);
			}
		}
	}
	
	/**
	 * Hides the content but keeps the window attached and mIsDisplay unchanged.
	 */
	@Override
	protected void pause() {
		setVisibility(GONE);
	}
	
	@Override
	protected void resume() {
		setVisibility(VISIBLE);
	}

	/**
	 * Writes each animated x and y into the window params; frames are skipped while not displayed
	 * and layout failures are logged.
	 */
	private ValueAnimator.AnimatorUpdateListener translateAnimator = new ValueAnimator.AnimatorUpdateListener() {

		@Override
		public void onAnimationUpdate(ValueAnimator animation) {
			if (mIsDisplay) {
				try{
					final ViewInfo viewInfo = (ViewInfo) animation.getAnimatedValue();
					WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) getLayoutParams();
					layoutParams.x = viewInfo.x;
					layoutParams.y = viewInfo.y;
					mWindowManager.updateViewLayout(LiveWidget.this, layoutParams);
				}catch (Exception e) {
					LiveLog.e(TAG,"translateAnimator, "+"onAnimationUpdate exception",e);
				}
			}
		}
	};
	/**
	 * Resizes only the inner wrapper view; the window size itself is changed by
	 * updateWidgetRegion.
	 */
	private ValueAnimator.AnimatorUpdateListener scaleAnimator = new ValueAnimator.AnimatorUpdateListener() {

		@Override
		public void onAnimationUpdate(ValueAnimator animation) {
			final ViewInfo viewInfo = (ViewInfo) animation.getAnimatedValue();
			ViewGroup.LayoutParams lp = mWrapperView.getLayoutParams();
			lp.width = viewInfo.width;
			lp.height = viewInfo.height;
			mWrapperView.requestLayout();
		}
	};

	/**
	 * Counts up to 9999 are shown as is; larger ones become units of ten thousand with one
	 * truncated decimal, so 12345 gives w 1 and f 2, shown as "1.2w", and 20500 gives f 0, shown
	 * as "2w".
	 */
	private String getOnlineCountStr(long onlineCount) {
		String ol = null;
		if (onlineCount <= 9999) {
			ol = String.valueOf(onlineCount);
		} else {
			StringBuilder sb = new StringBuilder();
			long w = onlineCount / 10000;
			long f = (onlineCount % 10000) / 1000;
			if (f != 0) {
				sb.append(w).append(".").append(f).append("w");
			} else {
				sb.append(w).append("w");
			}
			ol = sb.toString();
		}
		return ol;
	}

	/**
	 * Last formatted online count, shown by updateOnLiveNumbers on the next header switch.
	 */
	private String onLiveConut = "0";

	
	@Override
	public void onDanmakuLoaded(String program_id, long type,
			VideoLatestDanmakus danmakus) {
		
		// Accepts only non-null batches of type 1024 for the current program id; the count updates
		// even when the batch has no messages.
		if (!Checker.isEmpty(mProgramId) && mProgramId.equals(program_id)
				&& type == 1024L && danmakus != null) {
			onLiveConut = getOnlineCountStr(danmakus.onlineCount);
			
			if (!Checker.isEmpty(danmakus.videoDanmakus)) {
				
				if (mFoldState == 1) {// folded
					mDanmakuListAdapter.addDanmakus(danmakus.videoDanmakus, true);
					if(mIsDisplay) {
						// Spreads the batch over the play period: a playPeroid of 5 with 4
						// messages gives (5000 - 100) / 4 = 1225 per message. When hidden, only
						// the last message is shown.
						mSingleDanmakuAdapter.updateDanmakusSmoothly(danmakus.videoDanmakus, (danmakus.playPeroid*1000-100)/danmakus.videoDanmakus.size());
					}else {
						mSingleDanmakuAdapter.updateLatestDanmaku(danmakus.videoDanmakus.get(danmakus.videoDanmakus.size()-1));
					}
					
				} else if (mFoldState == 2) {// unfolded
					// The single-line view also gets the newest message, so folding later shows
					// the latest one.
					mChatListView.setVisibility(View.VISIBLE);
					if(mIsDisplay) {
						mDanmakuListAdapter.addDanmakusSmoothly(danmakus.videoDanmakus, (danmakus.playPeroid*1000-100)/danmakus.videoDanmakus.size());
					}else {
						mDanmakuListAdapter.addDanmakus(danmakus.videoDanmakus, true);
					}
					mSingleDanmakuAdapter.updateLatestDanmaku(danmakus.videoDanmakus.get(danmakus.videoDanmakus.size()-1));
				} else if (mFoldState == 0) {
					mDanmakuListAdapter.addDanmakus(danmakus.videoDanmakus, true);
					mSingleDanmakuAdapter.updateLatestDanmaku(danmakus.videoDanmakus.get(danmakus.videoDanmakus.size()-1));

				}
				
			}

		}

	}

	/**
	 * True replaces the menu with the single-line danmaku and points the arrow down; false
	 * restores the menu and scrolls the list to the newest item.
	 */
	private void showFoldDanmakuView(boolean show) {
		if (show) {// to FOLD
			mFoldDanmakuContainer.setVisibility(View.VISIBLE);
			mMenuContainer.setVisibility(View.GONE);
			mFoldIcon.setImageResource(R.drawable.widget_icon_arrow_down_normal);
		} else {
			mFoldDanmakuContainer.setVisibility(View.GONE);
			mMenuContainer.setVisibility(View.VISIBLE);
			mFoldIcon.setImageResource(R.drawable.widget_icon_arrow_up_normal);
			if(mDanmakuListAdapter != null) {
				mDanmakuListAdapter.smoothScrollToBottom();
			}
		}
	}

	public void clear() {
		if(mContext != null){
			try{
				// unregisterReceiver throws IllegalArgumentException when the receiver is not
				// registered, such as clear before initData or twice, so the call is wrapped.
				mContext.unregisterReceiver(mScreenOrientationChangedReceiver);
			}catch(Exception e){
				e.printStackTrace();
			}
		}

		mProgramId = null;
		if(mDanmakuListAdapter!=null) {
			mDanmakuListAdapter.clear();
		}
		if (mSubcriber != null && !mSubcriber.isUnsubscribed()) {
			mSubcriber.unsubscribe();
		}
		if(mSingleDanmakuAdapter != null) {
			mSingleDanmakuAdapter.clear();
		}
	}

	/**
	 * Listens for screen-off and configuration changes and forwards them only while the widget is
	 * displayed.
	 */
	private BroadcastReceiver mScreenOrientationChangedReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (mIsDisplay) {
				onOrientationChanged();
			}
		}

	};

	@Override
	public boolean handleMessage(Message msg) {
		// The header branch flips changeType before updating, so the online count and the network
		// status take turns, one every changeInterval ms; the loop stops once hide clears
		// mIsDisplay.
		switch (msg.what) {
		case MSG_CHAT_SCROLL_TO_BOTTOM:
			if (mDanmakuListAdapter != null) {
				mDanmakuListAdapter.setNeedScrollToBottom(true);
				mDanmakuListAdapter.smoothScrollToBottom();
			}
			break;
		case MSG_HIDE_LEAD_TO_SHARE:
			mLeadToShare.setVisibility(View.GONE);
			break;
		case MSG_UPDATE_NET_STATUS_UI:
			if(mIsDisplay) {
				switch (changeType) {
				case CHANGE_ONLIVE_NUMBER:
					changeType = CHANGE_NET_STATUS;
					updateOnLiveNumbers();
					break;
				case CHANGE_NET_STATUS:
					changeType = CHANGE_ONLIVE_NUMBER;
					updateNetStatusView();
					break;
				}
				mHandler.sendEmptyMessageDelayed(MSG_UPDATE_NET_STATUS_UI, changeInterval);
			}
			break;
		default:
			break;
		}
		return false;
	}
	/**
	 * The first header switch shows the online count.
	 */
	private int changeType = CHANGE_ONLIVE_NUMBER;
	/**
	 * Milliseconds between header switches; initUI may override it from the user config.
	 */
	private long changeInterval = 5000;

	@Override
	public void onNetStatusUpdate(int speed, int netLevel) {
		this.mLatestNetLevel = netLevel;
		this.mLatestSpeed = speed;
		LiveLog.d(TAG,"onNetStatusUpdate...speed=",speed);
		LiveLog.d(TAG,"onNetStatusUpdate...netLevel=",netLevel);
	}

	private void updateOnLiveNumbers(){
		if(iconView!=null&&mOnlineNumView!=null) {
			iconView.setImageResource(R.drawable.widget_icon_main);
			mOnlineNumView.setText(onLiveConut);
			mOnlineNumView.setTextColor(Color.WHITE);
		}
	}
	
	/**
	 * The color stays normal unless the level is 2 or 3; network type 1 selects the wifi icons,
	 * and anything else the mobile ones.
	 */
	private void updateNetStatusView() {
		if(iconView!=null&&mOnlineNumView!=null) {
			int color = getResources().getColor(R.color.net_level_normal);
			boolean netTypeWifi = NetworkUtils.getNetworkType(mContext) == 1;
			switch (mLatestNetLevel) {
			case 0:
				iconView.setImageResource(netTypeWifi ? R.drawable.icon_wifi_signal_perfect : R.drawable.icon_mobile_signal_perfect);
				break;
			case 1:
				iconView.setImageResource(netTypeWifi ? R.drawable.icon_wifi_signal_normal : R.drawable.icon_mobile_signal_normal);
				break;
			case 2:
				iconView.setImageResource(netTypeWifi ? R.drawable.icon_wifi_signal_low : R.drawable.icon_mobile_signal_low);
				color = getResources().getColor(R.color.net_level_low);
				break;
			case 3:
				iconView.setImageResource(netTypeWifi ? R.drawable.icon_wifi_signal_poor : R.drawable.icon_mobile_signal_poor);
				color = getResources().getColor(R.color.net_level_poor);
				break;
			default:
				break;
			}//end switch
			mOnlineNumView.setTextColor(color);
			mOnlineNumView.setText(getSpeedStr(mLatestSpeed));
		}
	}


	/**
	 * Speeds below 1000 are shown in K/s; larger ones are divided by 1024 with one truncated
	 * decimal, so 1536 gives "1.5M/s", 1000 gives "0.9M/s" and 2048 gives "2M/s".
	 */
	public static String getSpeedStr(int speed){
		StringBuilder sb = new StringBuilder();
		if (speed < 1000) {
			sb.append(speed).append("K/s");
		} else {
			int spe_int = speed/1024;
			int spe_float = (speed%1024) * 10/1024;
			if(spe_float != 0){
				sb.append(spe_int).append(".").append(spe_float);
			}else{
				sb.append(spe_int);
			}
			sb.append("M/s");
		}
		return sb.toString();
	}

	/**
	 * Returns true on the first call for these preferences and writes the flag back with commit,
	 * so later calls return false.
	 */
	private boolean needShowLeadToShare() {
		final Context appContext = LiveSdkManager.getInstance().getApplication().getApplicationContext();
		final SharedPreferences danmakuCfg = appContext.getSharedPreferences(
				"danmaku_config" + appContext.getPackageName(), Context.MODE_PRIVATE);
		boolean firstShow = danmakuCfg.getBoolean("first_show", true);
		if(firstShow) {
			SharedPreferences.Editor cfgEditor = danmakuCfg.edit();
			cfgEditor.putBoolean("first_show", false);
			cfgEditor.commit();
		}
		return firstShow;
	}

	/**
	 * Shows a centered dialog window copied from the widget's params. The countdown is the whole
	 * minutes left plus one: after 2.5 minutes, 390000 / 60000 = 6 gives 7. Cancel stops the
	 * broadcast; confirm just closes the dialog.
	 */
	private void showEndLiveDialog() {
		final DialogWidget dialog = (DialogWidget) LayoutInflater.from(mContext).inflate(R.layout.widget_dialog, null);
		if (dialog != null) {
			dialog.initUI();
			long dur = SystemClock.uptimeMillis() - mLiveStartTime;
			// Capping the elapsed time keeps the countdown at no less than one minute.
			if (dur >  LEAD_TO_LIVE_DURATION) {
				dur = LEAD_TO_LIVE_DURATION;
			}
			dialog.setTitle("结束提醒");
			dialog.setContent("继续直播" + ((LEAD_TO_LIVE_DURATION - dur)/(60 * 1000) + 1) + "分钟，你将获得系统推荐，被更多观众看到。");
			dialog.setCancelText("结束直播");
			dialog.setConfirmText("继续直播");
			dialog.setOnCancelClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mWindowManager.removeViewImmediate(dialog);
					BridgeManager.getInstance().stopLiveBroadcast();
					showLiveStopPage();
				}
			});
			dialog.setOnConfirmClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mWindowManager.removeViewImmediate(dialog);
				}
			});

			final WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
			lp.copyFrom(mParams);
			lp.x = 0;
			lp.y = 0;
			lp.gravity = Gravity.CENTER;

			try {
				// On API 24 and up, TYPE_PHONE is tried first and TYPE_TOAST is the fallback; if
				// both fail the broadcast stops without a dialog. Below 24 a failed add is only
				// logged.
				if (Build.VERSION.SDK_INT >= 24) {
					lp.type = WindowManager.LayoutParams.TYPE_PHONE;
				} else {
					lp.type = WindowManager.LayoutParams.TYPE_TOAST;
				}
				mWindowManager.addView(dialog, lp);
			} catch (Exception e) {
				LiveLog.e(TAG, "addView error", e);
				if (Build.VERSION.SDK_INT >= 24) {
					try {
						lp.type = WindowManager.LayoutParams.TYPE_TOAST;
						mWindowManager.addView(dialog, lp);
					} catch (Exception e1) {
						LiveLog.e(TAG, "addView error 2", e);
						BridgeManager.getInstance().stopLiveBroadcast();
						showLiveStopPage();
					}
				}
			}
		}
	}

	/**
	 * Reads a JSON array of strings saved under "live_tips" and adds each one as a type-1 message;
	 * without it, three built-in tips are added. On malformed JSON the error is printed and any
	 * items added before it stay. Each successful show calls this again.
	 */
	private void addLiveTips() {
		final Context appContext = LiveSdkManager.getInstance().getApplication().getApplicationContext();
		final SharedPreferences danmakuCfg = appContext.getSharedPreferences(
				"danmaku_config" + appContext.getPackageName(), Context.MODE_PRIVATE);
		String tipsString = danmakuCfg.getString("live_tips", null);
		
		if (tipsString != null) {
			try {
				JSONArray tipsArray = new JSONArray(tipsString);
				
				int len = tipsArray.length();
				for (int i = 0; i < len; i++) {
					VideoDanmaku danmaku = new VideoDanmaku();
					danmaku.msgType = 1;
					danmaku.msgContent = tipsArray.getString(i);
					mDanmakuListAdapter.addDanmaku(danmaku);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			VideoDanmaku dm1 = new VideoDanmaku();
			dm1.msgType = 1;
			dm1.msgContent ="直播已开启！";
			mDanmakuListAdapter.addDanmaku(dm1);
			
			
			VideoDanmaku dm2 = new VideoDanmaku();
			dm2.msgType = 1;
			dm2.msgContent ="有观众进来多打招呼，会有更多加分哦~";
			mDanmakuListAdapter.addDanmaku(dm2);
			
			VideoDanmaku dm3 = new VideoDanmaku();
			dm3.msgType = 1;
			dm3.msgContent = "不知道怎么互动？讲讲接下来的打法，或者唱首歌吧！";
			mDanmakuListAdapter.addDanmaku(dm3);
		}
	}
	
	/**
	 * Pushes the stop event with the current live pid over IPC; nothing is sent when there is no
	 * live info or its pid is null.
	 */
	private void showLiveStopPage() {
		String pid = null;
		if (LiveDataManager.getInstance().getCurrentLiveInfo() != null) {
			pid = LiveDataManager.getInstance().getCurrentLiveInfo().pid;
		}
		if (pid != null) {
			Bundle bundle = new Bundle();
			bundle.putString("pid", pid);
			IPCServerManager.getInstance().onPushEvent(IPCServerManager.getInstance().buildIPCPushPacket("push_liveStop", bundle));
		}
	}
	
}
