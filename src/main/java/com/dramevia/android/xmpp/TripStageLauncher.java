/*
 * Routes incoming XMPP messages and runs the full local logout. System messages are split by type
 * into either a user status update read from the raw JSON or a logout, and every other message
 * goes to the passenger or driver trip state for the current flow. A logout message acts only when
 * its token equals this device's saved GCM registration id. It then calls the server and, whether
 * that call succeeds or fails, clears notifications, push subscriptions, social and user caches,
 * trip state and tokens, then broadcasts local intents to finish the driver root activity and
 * restart the app.
 */
package com.dramevia.android.xmpp;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.android.volley.Response;
import com.dramevia.android.activity.account.login.cache.IsAlreadyLoggedCache;
import com.dramevia.android.activity.account.login.cache.SocialEmailCache;
import com.dramevia.android.activity.account.login.cache.SocialImageUrlCache;
import com.dramevia.android.activity.account.login.cache.SocialProviderCache;
import com.dramevia.android.activity.account.login.cache.SocialUserIdCache;
import com.dramevia.android.activity.account.signup.cache.CompanyIdCache;
import com.dramevia.android.activity.trip.driver.map.counter.TrackerServiceClient;
import com.dramevia.android.activity.trip.state.DriverTripState;
import com.dramevia.android.activity.trip.state.PassengerTripState;
import com.dramevia.android.application.DrameViaApplication;
import com.dramevia.android.application.type.Flow;
import com.dramevia.android.cache.text.driver.DriverOnlineCache;
import com.dramevia.android.cache.text.passenger.PassengerLastRatingCache;
import com.dramevia.android.order.OrderContainer;
import com.dramevia.android.rest.CFRestError;
import com.dramevia.android.rest.ErrorListenerCF;
import com.dramevia.android.rest.entity.Message;
import com.dramevia.android.rest.request.CFGsonRequest;
import com.dramevia.android.utils.BitmapUtils;
import com.dramevia.android.utils.PrefUtils;
import com.dramevia.android.utils.notification.TripNotification;
import com.dramevia.android.xmpp.dao.LogoutMsg;
import com.dramevia.android.xmpp.parser.TYPE;

import org.json.JSONException;
import org.json.JSONObject;

public class TripStageLauncher {
    private DrameViaApplication application;

    private TripStageLauncher(DrameViaApplication application) {
        this.application = application;
    }

    /**
     * Creates a new instance on every call, so instances share nothing except the application
     * passed in.
     */
    public static TripStageLauncher getInstance(DrameViaApplication application) {
        return new TripStageLauncher(application);
    }

    public void launch(XmppMessage data, String jsonString) {
        if (data.isMessageSystem()) {
            handleSystemMessage(data, application, jsonString);
        } else {
            handleOtherMessage(data, application);
        }
    }

    private void handleOtherMessage(XmppMessage data, DrameViaApplication application) {
        // Any flow other than PASSENGER, DRIVER included, goes to the driver trip state.
        if (application.getCurrentFlow() == Flow.PASSENGER) {
            PassengerTripState.handleXmppMessage(data, application);
        } else {
            DriverTripState.handleXmppMessage(data, application);
        }
    }

    private void handleSystemMessage(XmppMessage data, DrameViaApplication application, String jsonString) {
        // Types other than USER_STATUS_CHANGE and LOGOUT fall through the switch and are ignored.
        switch (data.getType()) {
            case USER_STATUS_CHANGE:
                changeUserStatus(jsonString, application);
                break;
            case LOGOUT:
                logout(data, application);
                break;
        }
    }

    private void changeUserStatus(String jsonString, DrameViaApplication application) {
        try {
            // Example: {"status": 2} sets the current user status to 2. Malformed JSON or a
            // missing status key throws JSONException, which is printed and leaves the status
            // unchanged.
            JSONObject o = new JSONObject(jsonString);
            int status = o.getInt("status");
            application.setCurrentUserStatus(status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void logout(XmppMessage data, DrameViaApplication application) {
        // The cast expects every LOGOUT-typed message to have been built as a LogoutMsg, otherwise
        // it throws ClassCastException.
        LogoutMsg logoutMsg = (LogoutMsg) data;
        String token = PrefUtils.loadGCMRegId(DrameViaApplication.getAppReference());
        // With no saved registration id the message is ignored, and a message carrying a different
        // token is ignored as well.
        if(token != null) {
            if (logoutMsg.getToken().equals(token)) {
                sendLogout(application);
            }
        }
    }

    private void sendLogout(final DrameViaApplication application) {
        // Both the success and the error listener call performLogout, so local state is cleared
        // even when the server call fails.
        application.getRestHelper().logout("application", new Response.Listener<Message>() {
            @Override
            public void onResponse(Message response) {
                performLogout(application);
            }
        }, new ErrorListenerCF() {
            @Override
            public void onErrorResponse(CFRestError error) {
                performLogout(application);
            }
        });
    }

    //mixed flow >driver + passenger
    public void performLogout(DrameViaApplication application) {
        getNotificationManager(application).cancel(778);
        if (application.getCurrentFlow() == Flow.DRIVER) {
            ((TrackerServiceClient) application.getXmppManager()).stopForeground();
        }
        // Push is disabled and unsubscribed before disconnect is called on the same manager, and
        // social sessions are released in between.
        application.getXmppManager().disablePushNotificationAndUnSubscribe();
        application.getSocialNets().release();
        clearSocialCache(application);
        application.getXmppManager().disconnect();
        // Clears the shared request token, the saved login flag, the token, the user info and the
        // GCM id, so later requests and logout messages no longer match the old session.
        CFGsonRequest.TOKEN = null;
        PrefUtils.setAlreadyLoggedIn(application, false);
        PrefUtils.saveToken(application, "");
        PrefUtils.clearUserInfo(application);
        PrefUtils.saveGCMRegId(application, "-1");
        DriverOnlineCache.reset(application);
        CompanyIdCache.getInstance(application).reset();
        PassengerLastRatingCache.crear(application);
        BitmapUtils.deleteFileFromInternal(application, "user.png");
        // The current flow decides which trip state is cleared; only one of the two is reset.
        if (application.getCurrentFlow() == Flow.DRIVER) {
            DriverTripState.clearState(application);
        } else {
            PassengerTripState.clearState(application);
        }
        // LocalBroadcastManager queues these broadcasts, so the lines below still run before any
        // receiver reacts.
        sendFinishDriverRoot(application);
        restartApplication(application);
        // The logged-in cache is read last, and the LOGOUT notification with an empty
        // OrderContainer is shown only when it reports true.
        boolean alreadyLogged = IsAlreadyLoggedCache.getInstance(application).get();
        if (alreadyLogged) {
            TripNotification.getInstance(application).createNotification(TYPE.LOGOUT, new OrderContainer());
        }
    }

    protected NotificationManager getNotificationManager(DrameViaApplication application) {
        return (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * clear all social data.
     *
     * @param application application context
     */
    private void clearSocialCache(DrameViaApplication application) {
        SocialProviderCache.getInstance(application).reset();
        SocialUserIdCache.getInstance(application).reset();
        SocialEmailCache.getInstance(application).reset();
        SocialImageUrlCache.getInstance(application).reset();
    }

    /**
     * Send broadcast for finishing activity used by driver.
     *
     * @param application context
     */
    private void sendFinishDriverRoot(DrameViaApplication application) {
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction("com.dramevia.android.ACTION_FINISH_ROOT_ACTIVITY");
        LocalBroadcastManager.getInstance(application).sendBroadcast(broadcastIntent);
    }

    private void restartApplication(DrameViaApplication application) {
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction("com.dramevia.android.RESTART");
        LocalBroadcastManager.getInstance(application).sendBroadcast(broadcastIntent);
    }


}
