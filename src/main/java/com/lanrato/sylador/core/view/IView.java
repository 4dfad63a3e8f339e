/*
 * Base for FrameLayout views driven by a host Activity. The host forwards its lifecycle and result
 * callbacks to the abstract on* methods, passing itself each time. The view keeps the activity and
 * a Bundle of arguments. The text-watcher and click methods are empty hooks for subclasses to
 * override.
 */
package com.lanrato.sylador.core.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;

public abstract class IView extends FrameLayout implements TextWatcher, OnClickListener {

    /**
     * The activity the view was built with; the lifecycle methods also receive an activity as a
     * parameter.
     */
    protected Activity mActivity;
    protected Bundle mBundle;

    public IView(Activity activity) {
        // The one-argument constructor gives an empty Bundle, so on this path mBundle is never
        // null.
        this(activity, new Bundle());
    }

    public IView(Activity activity, Bundle bundle) {
        super(activity);
        mActivity = activity;
        mBundle = bundle;
    }

    /**
     * Takes the same result triple as Activity.onActivityResult, plus the activity, so the host
     * can pass its results straight through.
     */
    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    public abstract void onCreate(Activity activity);

    public abstract void onRestart(Activity activity);

    public abstract void onStart(Activity activity);

    public abstract void onResume(Activity activity);

    public abstract void onPause(Activity activity);

    public abstract void onStop(Activity activity);

    public abstract void onDestroy(Activity activity);

    @Override
    public void onClick(View v) {
    }

}
