/*
 * Carries one int id, which is 0 after the empty constructor and can be read or changed through
 * the accessors.
 */
package com.dramevia.android.rest.entity;

public class DeleteUser {
    private int id;

    public DeleteUser(int id) {
        this.id = id;
    }

    public DeleteUser() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
