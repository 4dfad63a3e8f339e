package com.lanrato.sylador.core.activity;

import android.app.Activity;

/**
 * The base of the SDK's screens (login, purchase, web page, social centre): a plain Activity.
 */
public class BaseActivity extends Activity {
}
