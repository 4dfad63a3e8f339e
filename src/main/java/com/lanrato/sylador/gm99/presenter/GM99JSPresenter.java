package com.lanrato.sylador.gm99.presenter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.lanrato.sylador.common.log.LogHelper;
import com.lanrato.sylador.common.utils.StringVerifyUtil;
import com.lanrato.sylador.core.presenter.IJSBusinessPresenter;
import com.lanrato.sylador.core.webveiew.utils.WebViewUtil;
import com.lanrato.sylador.gm99.utils.GM99WebViewUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * @desc : 用于处理JS脚本调用的具体业务
 */
public class GM99JSPresenter extends IJSBusinessPresenter {

    public static final String TAG = "GM99JSPresenter";

    @Override
    public void openFaqInBrowser(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW);

        String url = GM99WebViewUtil.getUrl(activity, WebViewUtil.WebType.FAQ, null);
        LogHelper.i(TAG, "openFaqInBrowser the url = " + url);
        if (StringVerifyUtil.isNotEmpty(url)) {
            intent.setData(Uri.parse(url));
            activity.startActivity(intent);
        }
    }

    @Override
    public void openChatInBrowser(Activity activity, String gameId, String serverId) {
        String url;
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("serverId", serverId);
        paramsMap.put("gameId", gameId);

        url = GM99WebViewUtil.wrapperSessionRequestURL(activity, WebViewUtil.WebType.AUTOCHAT, null);
        GM99WebViewUtil.openBrowser(activity, url);
    }

    @Override
    public void openVIPChatInBrowser(Activity activity, String gameId, String serverId) {
        String url;
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("serverId", serverId);

        url = GM99WebViewUtil.wrapperSessionRequestURL(activity, WebViewUtil.WebType.CHATVIP, null);
        GM99WebViewUtil.openBrowser(activity, url);
    }

    @Override
    public void openBrowserWithURL(Activity activity, String url) {
        GM99WebViewUtil.openBrowser(activity, url);
    }

}
