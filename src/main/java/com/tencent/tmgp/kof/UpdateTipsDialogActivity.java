/*
 * Shows a centered update prompt whose title, body, reward line, button labels, event kind and
 * force flag all arrive as intent extras; onCreate reads them, sizes the window and binds the
 * views, then updateTextContent fills them in. The back key is swallowed, so the dialog closes
 * only through OnOk or OnCancel, which act on the event kind and then finish. A dolphin event
 * reports the user's choice to the native layer, while an accepted patch event sends a local
 * broadcast to GameActivity to start the download. The same fields are saved and restored so a
 * recreated dialog shows the same text.
 */
package com.tencent.tmgp.kof;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.gm99.qh.R;
import com.tencent.kof.utils.ActivityCollector;
import com.prirotor.hunter.update.GameCheck;
import com.prirotor.hunter.update.bean.ReceiverData;
import com.prirotor.hunter.util.LogUtils;
import com.prirotor.lib.Natives;

public class UpdateTipsDialogActivity extends Activity {
    private static final String TAG = "UpdateTipsDialogActivit";

    private TextView mTxUpdateTitle;
    private TextView mTxReward;
    private TextView mTxUpdateContent;
    private Button mBtnOk;
    private Button mBtnCenterOk;
    private Button mBtnCancel;
    /**
     * These start empty, so a missing intent leaves empty strings; an intent without the extra
     * sets them to null, which a TextView shows as empty text.
     */
    private String mUpdateContent = "";
    private String mUpdateTitle = "";
    private String mUpdateRew = "";
    private String mUpdatePacketSize;

    private String mUpdateBtnOk;
    private String mUpdateBtnCancel;
    /**
     * When true, the cancel button becomes an exit button, and pressing it calls GameActivity's
     * exitGame before the normal event handling.
     */
    private boolean forceUpdate = false;


    public static final String DOLPHIN_UPDATE_EVENT = "dolphin_update_event";
    public static final String PATCH_UPDATE_EVENT = "patch_update_event";
    /**
     * Compared against the two constants above to pick what OnOk and OnCancel do; any other value
     * only finishes the activity.
     */
    private String mUpdateEvent = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update_tips);
        // Paired with the removal in onDestroy, so this activity is held in ActivityCollector only
        // while it is alive.
        ActivityCollector.addActivity(this);

        // One try covers reading extras and building the view, so a failure is logged and the
        // activity stays up with whatever was already set.
        try {
            if (getIntent() != null) {
                mUpdateContent = getIntent().getStringExtra("update_content");
                mUpdateTitle = getIntent().getStringExtra("update_title");
                mUpdateRew = getIntent().getStringExtra("update_rew");

                mUpdatePacketSize = getIntent().getStringExtra("update_packet_size");

                mUpdateBtnOk = getIntent().getStringExtra("update_btn_ok");
                mUpdateBtnCancel = getIntent().getStringExtra("update_btn_cancel");
                mUpdateEvent = getIntent().getStringExtra("update_event");
                forceUpdate = getIntent().getBooleanExtra("forceUpdate", false);
            }
            // initView must run first because updateTextContent writes into the views it looks up.
            initView();
            updateTextContent();
        } catch (Exception ex) {
            LogUtils.e(TAG, "onCreate", ex);
        }

    }

    private void initView() {
        // Screen size comes from the running GameActivity's window manager, not this one's, so
        // GameActivity must already exist; a display 1920 wide and 1080 high gives a dialog 1152
        // wide and 756 high.
        WindowManager windowMgr = GameActivity.getInstance().getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowMgr.getDefaultDisplay().getMetrics(outMetrics);
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.height = (int) (outMetrics.heightPixels * 0.7);
        p.width = (int) (outMetrics.widthPixels * 0.6);
        p.alpha = 1.0f;
        // Alpha 1 keeps the dialog opaque while the dim level for content behind it is set to
        // half.
        p.dimAmount = 0.5f;
        getWindow().setAttributes(p);
        getWindow().setGravity(Gravity.CENTER);
        mTxReward = (TextView) findViewById(R.id.text_reward);
        mTxUpdateTitle = (TextView) findViewById(R.id.tx_update_title);
        mTxUpdateContent = (TextView) findViewById(R.id.tx_update_content);
        mBtnOk = (Button) findViewById(R.id.btn_ok);
        mBtnCenterOk = (Button) findViewById(R.id.btn_center_ok);
        mBtnCancel = (Button) findViewById(R.id.btn_cancel);
        // The reward line starts blank and is filled only when a reward text is given.
        mTxReward.setText("");
    }

    private void updateTextContent() {
        try {
            mTxUpdateTitle.setText(mUpdateTitle);
            mTxUpdateContent.setText(mUpdateContent);

            // Both confirm buttons share one label; which one is visible is settled by the
            // forceUpdate branch below.
            mBtnOk.setText(mUpdateBtnOk);
            mBtnCenterOk.setText(mUpdateBtnOk);
            mBtnCancel.setText(mUpdateBtnCancel);

            if(!TextUtils.isEmpty(mUpdateRew)) {
                // When the reward text holds a '#', its first seven characters become the color
                // and the rest the text, e.g. "#FF8800 5 gems" with index 0 gives <font
                // color="#FF8800"> 5 gems</font>.
                int index = mUpdateRew.indexOf("#");
                if(index != -1) {
                    mUpdateRew = "<font color=\"" + mUpdateRew.substring(index, 7) +
                            "\">" + mUpdateRew.substring(7, mUpdateRew.length()) + "</font>";
                }
                // The line is rendered as HTML so the font tag colors it; a packet size, when
                // given, is appended with the label for update package size.
                if (!TextUtils.isEmpty(mUpdatePacketSize)) {
                    mTxReward.setText(Html.fromHtml(String.format(getString(R.string.updatetips_rew_packsize),
                            mUpdateRew) + "，更新包大小" + mUpdatePacketSize));
                } else {
                    mTxReward.setText(Html.fromHtml(String.format(getString(R.string.updatetips_rew_packsize), mUpdateRew)));
                }
            }

            // A forced update shows both side buttons, with cancel relabeled as exit, and hides
            // the center confirm button; otherwise visibility stays as the layout sets it.
            if(forceUpdate) {
                mBtnCancel.setText(getString(R.string.exit_game));
                mBtnCancel.setVisibility(View.VISIBLE);
                mBtnOk.setVisibility(View.VISIBLE);
                mBtnCenterOk.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            LogUtils.e(TAG, "updateTextContent", ex);
        }
    }

    /**
     * 屏蔽back 键
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Its public void (View) signature is the form Android requires for a layout onClick handler.
     * A forced update exits the game first, then a dolphin event reports false to native, while a
     * patch event needs nothing.
     */
    public void OnCancel(View v) {
        try {
            if(forceUpdate && GameActivity.getInstance() != null) {
                //退出游戏
                GameActivity.getInstance().exitGame();
            }
            if(mUpdateEvent.equals(DOLPHIN_UPDATE_EVENT)) {
                Natives.NativeUserFeedbackDolphinPackageUpdate(false);
            } else if (mUpdateEvent.equals(PATCH_UPDATE_EVENT)) {
                //补丁更新没必要进行操作
            }
            // finish() sits inside the try, so an exception before it leaves the dialog open with
            // back disabled.
            finish();
        } catch (Exception ex) {
            LogUtils.e(TAG,"OnCancel", ex);
        }
    }

    public void OnOk(View v) {
        try {
            // Accepting a dolphin event reports true to native.
            if(mUpdateEvent.equals(DOLPHIN_UPDATE_EVENT)) {
                Natives.NativeUserFeedbackDolphinPackageUpdate(true);
            } else if (mUpdateEvent.equals(PATCH_UPDATE_EVENT)) {
                // The intent targets GameActivity by class with action update.data.check, a
                // ReceiverData carrying id 10003, a start-download message and the version name,
                // plus GameCheck.updateInfo as the download extra; if updateInfo is null the catch
                // logs it and the dialog stays open.
                Intent intent = new Intent();
                intent.setAction("update.data.check");
                intent.setClass(GameApplication.mContext,GameActivity.class);
                ReceiverData bean = new ReceiverData();
                bean.setId(10003);
                bean.setTag(GameApplication.getApplication().getResources().getString(R.string.start_download_patch));
                bean.setObject(GameCheck.updateInfo.getVersionName());
                intent.putExtra(GameCheck.RECEIVER_TAG, bean);
                intent.putExtra("extra_download_patch_url", GameCheck.updateInfo);
                // LocalBroadcastManager delivers only to receivers registered within this process.
                LocalBroadcastManager.getInstance(GameApplication.mContext).sendBroadcast(intent);
            }
            finish();
        } catch (Exception ex) {
            LogUtils.e(TAG,"OnOk", ex);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // mUpdateRew is stored as it stands after updateTextContent, which may already be the
        // font-wrapped form; the packet size uses its own key, and restore reads it back under the
        // same key.
        if (outState != null) {
            try {
                outState.putString("update_title", mUpdateTitle);
                outState.putString("update_content", mUpdateContent);
                outState.putString("updatetips_rew_packsize", mUpdatePacketSize);
                outState.putString("update_rew", mUpdateRew);

                outState.putString("update_btn_ok", mUpdateBtnOk);
                outState.putString("update_btn_cancel", mUpdateBtnCancel);

                outState.putString("update_event", mUpdateEvent);

                outState.putBoolean("forceUpdate", forceUpdate);
            } catch (Exception ex) {
                LogUtils.e(TAG, "onSaveInstanceState", ex);
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Android calls this after onStart, so the views bound in onCreate exist and
        // updateTextContent can refill them with the restored values.
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            try {
                mUpdateTitle = savedInstanceState.getString("update_title");
                mUpdateContent = savedInstanceState.getString("update_content");
                mUpdatePacketSize = savedInstanceState.getString("updatetips_rew_packsize");
                mUpdateRew = savedInstanceState.getString("update_rew");

                mUpdateBtnOk = savedInstanceState.getString("update_btn_ok");
                mUpdateBtnCancel = savedInstanceState.getString("update_btn_cancel");
                mUpdateEvent = savedInstanceState.getString("update_event");
                forceUpdate = savedInstanceState.getBoolean("forceUpdate");
                updateTextContent();
            } catch (Exception ex) {
                LogUtils.e(TAG, "onRestoreInstanceState", ex);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityCollector.removeActivity(this);
    }
}
