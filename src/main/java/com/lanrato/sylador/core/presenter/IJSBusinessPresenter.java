/*
 * Holds the callback type for native results and a helper that ends the given activity unless it
 * is null or already finishing.
 */
package com.lanrato.sylador.core.presenter;

import android.app.Activity;

/**
 * @ClassName: IJSBusinessPresenter
 * @Description: js接口业务执行层
 */
public class IJSBusinessPresenter{
    public interface BusinessCallback{
        void onFinished(String nativeTag, String params);
    }

    public void closeWebView(Activity activity){
        if(null != activity && !activity.isFinishing()){
            activity.finish();
        }
    }
}
