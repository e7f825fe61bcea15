/*
 * Gson maps the snake_case keys of a users.get entry onto these fields, and absent keys stay null.
 */
package com.dramevia.android.application.social.vkontakte.model;

import com.google.gson.annotations.SerializedName;

/**
 * One user of VK's users.get answer, asked for with fields=photo_max_orig.
 */
public class VkontakteUserModel {

    /**
     * Held as a String, which Gson also fills from a numeric JSON id.
     */
    @SerializedName("id")
    private String id;

    @SerializedName("first_name")
    private String firstName;

    @SerializedName("last_name")
    private String lastName;

    @SerializedName("photo_max_orig")
    private String photo;

    public String getId() {
        return id;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getPhoto() {
        return photo;
    }
}
