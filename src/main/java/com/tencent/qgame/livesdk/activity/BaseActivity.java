/*
 * Abstract activity base that defines result codes, 0 for success and -1 for failure, and whose
 * onActivityResult only delegates to the superclass.
 */
package com.tencent.qgame.livesdk.activity;

import android.app.Activity;
import android.content.Intent;

public abstract class BaseActivity extends Activity{

    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_FAILED = -1;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
