/*
 * Full-screen share sheet with four buttons: QQ friend, QZone, WX chat and WX moments. The caller
 * builds it with create and fills title, summary, target URL and thumbnail through the chained
 * setters or show(title, desc, url, thumbUrl); it may also replace the default result listeners. A
 * button click reads those fields at that moment, starts the share through Share, reports a type
 * code to the optional ShareItemClick and dismisses the dialog. A tap on the background also
 * dismisses it.
 */
package com.tencent.qgame.livesdk.share;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Toast;

import com.tencent.qgame.live.LiveSdkManager;
import com.tencent.qgame.livesdk.R;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class ShareDialog extends Dialog implements OnClickListener {

    /**
     * Type codes passed to ShareItemClick.onItemClick, one per button.
     */
    public static final String QQ = "1";
    public static final String QZONE = "2";
    public static final String WEBCHET = "3";
    public static final String CIRCLE = "4";
    private String mTargetUrl;
    private String mThumbUrl;
    private String mTitle;
    private String mSummary;
    private Activity mActivity;

    private ShareItemClick shareItemClick;

    /**
     * Default QQ and QZone result listener. It shows a success or failure toast through the
     * application context rather than mActivity, so it still works after the dialog is dismissed;
     * cancel is silent.
     */
    private IUiListener mShareQQListener = new IUiListener() {
        public void onComplete(Object response) {
            if (null != mActivity) {
                Toast.makeText(LiveSdkManager.getInstance().getApplication(), "分享成功", Toast.LENGTH_SHORT).show();
            }
        }

        public void onError(UiError error) {
            if (null != mActivity) {
                Toast.makeText(LiveSdkManager.getInstance().getApplication(), "分享失败", Toast.LENGTH_SHORT).show();
            }
        }

        public void onCancel() {
        }
    };

    private WXSendMessageCallback mShareWechatListener = new WXSendMessageCallback() {

        @Override
        public void onError(int errCode, String errStr) {
            if (null != mActivity) {
                String errString = "分享失败";
                // Only errCode -3 together with the exact text "WX not Install" adds the
                // not-installed suffix; any other error shows the plain failure text.
                if (errCode == -3 && TextUtils.equals(errStr, "WX not Install")) {
                    errString += ":微信未安装";
                }
                Toast.makeText(LiveSdkManager.getInstance().getApplication(), errString, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onComplete() {
            if (null != mActivity) {
                Toast.makeText(LiveSdkManager.getInstance().getApplication(), "分享成功", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onCancel() {

        }

    };

    /**
     * Content is inflated before the window attributes are set. The window is stretched to
     * MATCH_PARENT both ways, so the root view, whose click dismisses, fills the screen.
     */
    private ShareDialog(Activity context) {
        super(context, R.style.CustomDialog);
        mActivity = context;
        initUi();
        setCanceledOnTouchOutside(true);

        Window mWindow = getWindow();
        LayoutParams mWindowParams = mWindow.getAttributes();
        // 设置宽高
        mWindowParams.width = LayoutParams.MATCH_PARENT;
        mWindowParams.height = LayoutParams.MATCH_PARENT;
        mWindow.setAttributes(mWindowParams);
    }

    public void initUi() {
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        View view = inflater.inflate(R.layout.share_layout, null);
        // The root view gets the dismiss listener, so a tap that lands outside the buttons closes
        // the dialog.
        view.setOnClickListener(mEmptyAreaClick);
        super.setContentView(view);

        super.findViewById(R.id.share_qq_friend).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Fields and listeners are read at click time, so setters called after create
                // still take effect. The share is started before the item callback and before
                // dismiss.
                Share.shareWebPageToQQ(mActivity, mTitle, mSummary, mTargetUrl, mThumbUrl, mShareQQListener);
                if(shareItemClick!=null) {
                    shareItemClick.onItemClick(QQ);
                }
                dismiss();
            }
        });

        super.findViewById(R.id.share_qzone).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Share.shareWebPageToQZone(mActivity, mTitle, mSummary, mTargetUrl, mThumbUrl, mShareQQListener);
                if(shareItemClick!=null) {
                    shareItemClick.onItemClick(QZONE);
                }
                dismiss();
            }
        });

        super.findViewById(R.id.share_wechat_friend).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Share.shareWebPageToWX(mActivity, mTitle, mSummary, mTargetUrl, mThumbUrl, mShareWechatListener);
                if(shareItemClick!=null) {
                    shareItemClick.onItemClick(WEBCHET);
                }
                dismiss();
            }
        });
        super.findViewById(R.id.share_wechat_circle).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Share.shareWebPageToWXCircle(mActivity, mTitle, mSummary, mTargetUrl, mThumbUrl, mShareWechatListener);
                if(shareItemClick!=null) {
                    shareItemClick.onItemClick(CIRCLE);
                }
                dismiss();
            }
        });

    }

    /**
     * The only way to build the dialog, since the constructor is private; the returned dialog is
     * not yet shown.
     */
    public static ShareDialog create(Activity ctx) {
        ShareDialog dialog = new ShareDialog(ctx);
        return dialog;
    }

    public ShareDialog setTitle(String title) {
        mTitle = title;
        return this;
    }

    public ShareDialog setSummary(String summary) {
        mSummary = summary;
        return this;
    }

    public ShareDialog setTargetUrl(String url) {
        mTargetUrl = url;
        return this;
    }

    public ShareDialog setThumbUrl(String url) {
        mThumbUrl = url;
        return this;
    }

    /**
     * The new listener is used by the next button click, because the click handlers read this
     * field at that moment.
     */
    public ShareDialog setShareQQListener(IUiListener listener) {
        mShareQQListener = listener;
        return this;
    }

    public ShareDialog setShareWechatListener(WXSendMessageCallback listener) {
        mShareWechatListener = listener;
        return this;
    }

    private View.OnClickListener mEmptyAreaClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            ShareDialog.this.dismiss();
        }
    };

    @Override
    public void onClick(View v) {
        v.getId();
        dismiss();
    }

    public void setShareItemClick(ShareItemClick click) {
        this.shareItemClick = click;
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    } 

    /**
     * Receives QQ, QZONE, WEBCHET or CIRCLE after the share for that button has been started.
     */
    public interface ShareItemClick {
        public void onItemClick(String type);
    }

    /**
     * Overwrites all four content fields, even with null, before showing, so values from an
     * earlier show or setter are replaced.
     */
    public void show(String title, String desc, String url, String thumbUrl) {
        setTitle(title);
        setSummary(desc);
        setTargetUrl(url);
        setThumbUrl(thumbUrl);
        show();
    }
}
