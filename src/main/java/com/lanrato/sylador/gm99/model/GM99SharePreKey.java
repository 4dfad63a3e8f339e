/*
 * Declares string constants for shared-preference key names, each value equal to its constant
 * name, on top of the keys inherited from SharePreferenceKey; the first two are not final.
 */
package com.lanrato.sylador.gm99.model;

import com.lanrato.sylador.core.model.SharePreferenceKey;

public class GM99SharePreKey extends SharePreferenceKey {
    public static String PREF_SNOWBALL_REWARD_STATUS = "PREF_SNOWBALL_REWARD_STATUS";
    public static String PREF_SNOWBALL_REWARD_NAME = "PREF_SNOWBALL_REWARD_NAME";

    public static final String PREF_SNOWBALL_REWARD_KEY = "PREF_SNOWBALL_REWARD_KEY";
    public static final String PREF_SNOWBALL_ITEM_KEY = "PREF_SNOWBALL_ITEM_KEY";

    public static final String PREF_IS_AGREE_PRIVACY = "PREF_IS_AGREE_PRIVACY";

}
