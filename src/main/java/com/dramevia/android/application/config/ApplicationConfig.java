package com.dramevia.android.application.config;

import android.content.Context;

import com.android.volley.toolbox.HttpStack;
import com.dramevia.android.rest.OkHttpStack;

/**
 * Builds the stack of the secured request queue. No CA certificate of the backend ships with the
 * app, so the connections trust the platform's CAs.
 */
public class ApplicationConfig {

    private ApplicationConfig() {
    }

    public static HttpStack createHttpsStack(Context context) {
        return new OkHttpStack();
    }
}
