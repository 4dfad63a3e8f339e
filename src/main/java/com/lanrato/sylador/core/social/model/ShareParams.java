package com.lanrato.sylador.core.social.model;

/**
 * What to share: a link, with its title, description and image.
 */
public class ShareParams {
    public String link;
    public String title;
    public String description;
    public String imageUrl;
}
