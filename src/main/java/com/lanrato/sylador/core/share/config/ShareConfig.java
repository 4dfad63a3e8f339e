package com.lanrato.sylador.core.share.config;

import com.lanrato.sylador.core.share.SocialType;

/**
 * The publisher's share settings: the apps it shares to, and the share server with its key.
 */
public interface ShareConfig {

    boolean isSupported(SocialType type);

    String getSecretKey();

    String getBaseUrl();
}
