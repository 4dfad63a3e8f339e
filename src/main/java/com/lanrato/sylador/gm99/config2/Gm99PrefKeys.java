/*
 * Shared-preference key names for this module, adding to the inherited SharePreferenceKey
 * constants: user-info recording, privacy agreement and display, floating view data, and first
 * play.
 */
package com.lanrato.sylador.gm99.config2;

import com.lanrato.sylador.core.model.SharePreferenceKey;

public class Gm99PrefKeys extends SharePreferenceKey {
    public static final String RECORD_USER_INFO = "RECORD_RECORD_USER_INFO";
    public static final String PREF_AGREE_PRIVACY = "PREF_IS_AGREE_PRIVACY";
    public static final String PREF_SHOW_PRIVACY = "PREF_IS_SHOW_PRIVACY";
    public static final String PREF_FLOAT_VIEW_URL = "PREF_FLOAT_VIEW_URL";
    public static final String PREF_FLOAT_VIEW_FUN_INFO = "PREF_FLOAT_VIEW_FUN_INFO";
    public static final String PREF_FIRST_PLAY = "PREF_FIRST_PLAY";
}
