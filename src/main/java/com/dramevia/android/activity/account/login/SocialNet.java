/*
 * Lists the supported social networks; each prints as its uppercase name, and text can be mapped
 * back to one.
 */
package com.dramevia.android.activity.account.login;

public enum SocialNet {
    FACEBOOK("FACEBOOK"),
    VKONTAKTE("VKONTAKTE"),
    TWITTER("TWITTER"),
    GOOGLE("GOOGLE");

    private String type;

    SocialNet(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return type;
    }

    public static SocialNet toType(String type) {
        SocialNet net;
        try {
            // Matching ignores case, and null or unknown text falls back to FACEBOOK; "vk" gives
            // FACEBOOK.
            net = SocialNet.valueOf(type.toUpperCase());
        } catch (Exception e) {
            net = FACEBOOK;
        }
        return net;
    }
}
