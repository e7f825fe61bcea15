/*
 * Contract for a screen part that can be shown or hidden.
 */
package com.dramevia.android.activity.trip;

public interface PartInterface {
    void show();
    void gone();
}
