/*
 * Share settings that accept the Facebook social type alone and return fixed values for the
 * signing secret and the base URL.
 */
package com.lanrato.sylador.gm99.config2;

import com.lanrato.sylador.core.share.SocialType;
import com.lanrato.sylador.core.share.config.ShareConfig;

public class Gm99ShareConfig implements ShareConfig {

    @Override
    public boolean isSupported(SocialType type) {
        // Every other SocialType reports unsupported.
        return type == SocialType.FACEBOOK_TYPE;
    }

    @Override
    public String getSecretKey() {
        return "YOUR_SHARE_SECRET_KEY";
    }

    @Override
    public String getBaseUrl() {
        return "https://mfbapps.sdk.example/";
    }

}
