/*
 * Holds the bound PubnubService reference and forwards publish, time and unsubscribe calls to it,
 * and a non-null reference is what counts as bound. It also keeps a last-success time token in
 * preferences. hasToUpdateTimeToken checks a fresh token against the saved one. A missing saved
 * token, stored as 0, or one not later than a day before now, or no cached order id, each call for
 * a refresh. The refresh asks the service for the time again and stores the reply through
 * onTimeToken.
 */
package com.dramevia.android.xmpp.pubnub.client;

import android.app.Application;
import android.os.IBinder;

import com.dramevia.android.cache.text.OrderIdCache;
import com.dramevia.android.utils.PrefUtils;
import com.dramevia.android.xmpp.pubnub.client.callback.TimeTokenCallback;
import com.dramevia.android.xmpp.pubnub.service.PubnubService;
import com.dramevia.android.xmpp.pubnub.service.callback.time.PubnubTime;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;

public class PubnubServiceWrapper implements TimeTokenCallback {

    private PubnubService service;
    private Application application;

    public PubnubServiceWrapper(Application application) {
        this.application = application;
    }

    /**
     * Publishes a message through the bound service.
     *
     * @param channel channel to publish to.
     * @param message which you want to send (on your channel).
     */
    public void publish(String channel, String message) {
        try {
            // A JSONException from the service is printed and the message is dropped.
            service.publish(channel, message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public boolean isBounded() {
        return service != null;
    }

    /**
     * Drops the reference to the bound service.
     */
    public void unbound() {
        service = null;
    }


    public void time(TimeTokenCallback callback) {
        service.time(callback);
    }

    /**
     * Requests the current time token and saves it as the last successful one.
     */
    public void loadLastSuccessTimeTokenAndSetBounded() {
        service.time(this);
    }

    @Override
    public void onTimeToken(long timeTokenNow) {
        PrefUtils.savePubNubTimeTokenLastSuccess(application, timeTokenNow);
    }

    public void bindService(IBinder service) {
        // The binder must be a PubnubServiceBinder, or the cast throws ClassCastException. The
        // service it returns makes this wrapper count as bound.
        PubnubService.PubnubServiceBinder binder = (PubnubService.PubnubServiceBinder) service;
        this.service = binder.getService();
    }

    public boolean hasLastSuccessTimeToken() {
        return loadLastSuccessTimeTokenInLong() != 0;
    }

    public long loadLastSuccessTimeTokenInLong() {
        return PrefUtils.loadPubNubTimeTokenLastSuccess(application);
    }


    public Date loadLastSuccessTimeTokenInDate() {
        return PubnubTime.convertToDate(loadLastSuccessTimeTokenInLong());
    }

    public boolean isLastSuccessTimeTokenValid(long timeTokenNow) {
        // Example: if now converts to 10:00 on one day, the saved token is valid only when it
        // converts to a time strictly after 10:00 on the previous calendar day. A token from
        // exactly that moment counts as invalid.
        Date dateBefore24hrs = createYesterday(timeTokenNow);
        Date lastSuccessTimeToken = loadLastSuccessTimeTokenInDate();
        return dateBefore24hrs.before(lastSuccessTimeToken);
    }

    private Date createYesterday(long timeTokenNow) {
        Calendar calendar = Calendar.getInstance();
        Date timeTokenNowDate = PubnubTime.convertToDate(timeTokenNow);
        calendar.setTime(timeTokenNowDate);
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        return calendar.getTime();
    }

    public void disablePushNotificationAndUnSubscribe() {
        service.disablePushNotificationAndUnSubscribe();
    }

    public void unSubscribe() {
        if (isBounded()) {
            service.unSubscribe();
        }
    }

    public boolean hasToUpdateTimeToken(long timeToken) {
        // The checks short-circuit left to right, so a zero saved token skips the date comparison.
        return !hasLastSuccessTimeToken() || !isLastSuccessTimeTokenValid(timeToken) || !OrderIdCache.hasId(application);
    }

}
