/*
 * Asks the user for screen-capture permission and hands the answer back to the caller through a
 * ResultReceiver. The caller starts it with that receiver in the intent. onCreate launches the
 * system capture prompt, onActivityResult records the result and finishes, and onDestroy sends the
 * result code with the result intent in a bundle.
 */
package com.tencent.qgame.live.media;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.os.ResultReceiver;

public class ProjectionPermissionGrantActivity extends Activity{

  public static final int REQUEST_MEDIA_PROJECTION = 31;
  public static final String KEY_PERMISSION_GRANT_CALLBACK = "PermissionGrantCallback";
  public static final String KEY_RESULT_INTENT = "ResultIntent";
  private static final String TAG = "PermissionGrantActivity";
  private ResultReceiver mPermissionCallback;
  private Integer mResultCode;
  private Intent mResultData;

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Intent intent = getIntent();
    // With no receiver in the intent, the prompt still shows, but no result is ever sent.
    ResultReceiver callback = intent.getParcelableExtra(KEY_PERMISSION_GRANT_CALLBACK);
    if(callback != null){
      mPermissionCallback = callback;
    }
    MediaProjectionManager mProjectionManager = (MediaProjectionManager) getSystemService(
        Context.MEDIA_PROJECTION_SERVICE);
    startActivityForResult(mProjectionManager.createScreenCaptureIntent(),
        REQUEST_MEDIA_PROJECTION);

  }

  @Override protected void onDestroy() {
    super.onDestroy();
    // The result goes out only after the activity is torn down, and only if both a receiver and a
    // result for REQUEST_MEDIA_PROJECTION arrived.
    if(mPermissionCallback != null && mResultCode != null){
      Bundle bundle = new Bundle();
      bundle.putParcelable(KEY_RESULT_INTENT,mResultData);
      mPermissionCallback.send(mResultCode,bundle);
    }
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    if(REQUEST_MEDIA_PROJECTION == requestCode){

      mResultCode = resultCode;
      mResultData = data;
    }
    super.onActivityResult(requestCode, resultCode, data);
    // Finishes on any request code, which in turn triggers the send in onDestroy.
    finish();
  }

}
