/*
 * Hosts a purchase view inside a bare, untitled activity. init reads the API key, view class path
 * and PurchaseInfo from the launching intent, packs the key and info into a bundle, and builds the
 * view by reflection. onCreate then shows that view, and every later lifecycle callback and
 * activity result is forwarded to it. A missing key finishes the activity and throws. A missing
 * class path finishes it without a view, so each forwarding call is skipped.
 */
package com.lanrato.sylador.core.purchase.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.lanrato.sylador.common.log.LogHelper;
import com.lanrato.sylador.common.utils.ReflectUtils;
import com.lanrato.sylador.common.utils.StringVerifyUtil;
import com.lanrato.sylador.core.activity.BaseActivity;
import com.lanrato.sylador.core.purchase.model.PurchaseInfo;
import com.lanrato.sylador.core.view.IView;

public class GooglePlayV3Activity extends BaseActivity {
    public static final String TAG = "GooglePlayV3Activity";
    /**
     * The launcher puts these three names on the intent as extras; init reuses two of them as keys
     * in the bundle handed to the view.
     */
    public static final String IVIEW_CLASS_PATH = "IVIEW_CLASS_PATH";
    public static final String GOOGLE_API_KEY = "GOOGLE_API_KEY";
    public static final String PURCHASEINFO = "PURCHASEINFO";
    /**
     * Stays null when no view was built; each forwarding method checks this before calling it.
     */
    private IView iView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //set no title
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        init();
        // When init built no view, finish() has already been requested, or the view class could
        // not be created, so there is nothing to show or notify.
        if (null == iView) {
            return;
        }
        // The view is shown before it receives onCreate, so it is already attached when it starts
        // its own setup.
        setContentView(iView);
        iView.onCreate(this);

    }

    private void init(){
        String googleApikey = getIntent().getStringExtra(GOOGLE_API_KEY);
        String viewClassPath = getIntent().getStringExtra(IVIEW_CLASS_PATH);
        PurchaseInfo purchaseInfo = getIntent().getParcelableExtra(PURCHASEINFO);
        // finish() only schedules the close; the exception then propagates out of onCreate.
        if(StringVerifyUtil.isEmpty(googleApikey)){
            finish();
            throw new IllegalArgumentException("GOOGLE_API_KEY is null!");
        }
        Bundle bundle = new Bundle();
        bundle.putString(GOOGLE_API_KEY,googleApikey);
        bundle.putParcelable(PURCHASEINFO, purchaseInfo);
        // The named class must have a public constructor taking (Activity, Bundle), because that
        // is the only signature passed to the reflective call.
        if(StringVerifyUtil.isNotEmpty(viewClassPath)){
            // The bundle carries GOOGLE_API_KEY and PURCHASEINFO under the same names used on the
            // intent.
            iView = (IView) ReflectUtils.newInstance(viewClassPath,new Class<?>[]{Activity.class,Bundle.class},new Object[]{this, bundle});
        }else{
            LogHelper.w(TAG,"the class path is empty!");
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (null != iView) {
            iView.onStart(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (null != iView) {
            iView.onPause(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (null != iView) {
            iView.onStop(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (null != iView) {
            iView.onResume(this);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (null != iView) {
            iView.onRestart(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (null != iView) {
            iView.onActivityResult(this, requestCode, resultCode, data);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != iView) {
            iView.onDestroy(this);
        }
    }
}
