package com.lanrato.sylador.core.share;

/**
 * The social apps a game picture can be shared to.
 */
public enum SocialType {
    FACEBOOK_TYPE,
    MESSENGER_TYPE
}
