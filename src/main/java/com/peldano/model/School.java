package com.peldano.model;

import java.util.List;

/**
 * One school of the configuration file: its id, colours, Fusion server, menu and social media.
 */
public class School {
    public String school_id;
    public String fusion_url;
    public ColorCodes color_codes;
    public List<Menu> menu;
    public List<SocialMedia> social_media;

    /**
     * Colours as "#RRGGBB" strings for Color.parseColor.
     */
    public static class ColorCodes {
        public String primary_color;
        public String secondary_color;
        public String accent_color;
        public String font_color;
    }
}
