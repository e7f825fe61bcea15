/*
 * Fetches a push registration token on a background thread and passes it to the callback in
 * onPostExecute. doInBackground first reads the stored id from PrefUtils. It asks
 * GoogleCloudMessaging to register only when the stored value is "-1", then saves the result so
 * later runs reuse it. A cancellation noticed after registering makes doInBackground return an
 * empty string instead of a token.
 */
package com.dramevia.android.xmpp.gcm;

import android.app.Application;
import android.os.AsyncTask;

import com.dramevia.android.exception.AsyncTaskCancelException;
import com.dramevia.android.utils.PrefUtils;
import com.dramevia.android.xmpp.pubnub.service.callback.GCMTokenCallback;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

public class GCMTokenGenerator extends AsyncTask<Void, Void, String> {

    private Application application;
    private GCMTokenCallback callback;

    public GCMTokenGenerator(Application application, GCMTokenCallback callback) {
        this.application = application;
        this.callback = callback;
    }

    private String obtainGCMToken() throws AsyncTaskCancelException {
        return tryLoadExistIfNotGenerateGCMToken();
    }

    @Override
    protected String doInBackground(Void... params) {
        // Stays empty only when AsyncTaskCancelException is thrown; a failed registration returns
        // "-1" instead.
        String token = "";
        try {
            token = obtainGCMToken();
        } catch (AsyncTaskCancelException e) {
            e.printStackTrace();
        }
        return token;
    }

    private String tryLoadExistIfNotGenerateGCMToken() throws AsyncTaskCancelException {
        // "-1" marks a missing id. Because generateNewGCMRegisterId also saves "-1" after an
        // IOException, a failed registration is retried on the next run instead of being cached.
        String invalId = "-1";
        String token = PrefUtils.loadGCMRegId(application);
        if (invalId.equals(token)) {
            token = generateNewGCMRegisterId();
        }
        return token;

    }

    private String generateNewGCMRegisterId() throws AsyncTaskCancelException {
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(application);
        String token = "-1";
        try {
            token = gcm.register("YOUR_GCM_SENDER_ID");
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Checked after the blocking register call and before saving, so a task cancelled while
        // registering leaves the stored id unchanged.
        if (isCancelled()) {
            throw new AsyncTaskCancelException();
        }
        PrefUtils.saveGCMRegId(application, token);
        return token;
    }

    @Override
    protected void onPostExecute(String result) {
        callback.onGCMToken(result);
        super.onPostExecute(result);
    }
}
