/*
 * Reacts to XMPP messages on the driver side. An order proposal is taken only while the driver is
 * online and holds no order: all trip caches are wiped, the new id and proposal screen are stored,
 * the order is broadcast and a looping ringtone starts. A cancel for the stored order id wipes the
 * same caches and opens the cancel dialog. clearState is the single reset point, also used when
 * the passenger cancels, and it stops the ringtone held in the shared static player.
 */
package com.dramevia.android.activity.trip.state;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.dramevia.android.activity.trip.driver.map.stage.waiting.part.actionbar.cache.AtLastOneOrderCache;
import com.dramevia.android.activity.trip.driver.order.type.Screen;
import com.dramevia.android.activity.trip.passenger.map.actionbar.part.TripStageToPassengerCache;
import com.dramevia.android.application.DrameViaApplication;
import com.dramevia.android.cache.text.BusyCache;
import com.dramevia.android.cache.text.OrderCompletedCache;
import com.dramevia.android.cache.text.OrderIdCache;
import com.dramevia.android.cache.text.OrderScreenCache;
import com.dramevia.android.cache.text.OrderTypeCache;
import com.dramevia.android.cache.text.TripStatusCache;
import com.dramevia.android.cache.text.driver.DriverNavigationModeCache;
import com.dramevia.android.cache.text.driver.DriverOnlineCache;
import com.dramevia.android.cache.text.outside.DriverOutsideCache;
import com.dramevia.android.order.OrderCanceledDialogActivity;
import com.dramevia.android.order.OrderContainer;
import com.dramevia.android.xmpp.XmppMessage;
import com.dramevia.android.xmpp.parser.TYPE;

public class DriverTripState extends TripStage {

    public static final int ROOT_SCREEN_CALLBACK = 111;

    /**
     * Set by playSound and cleared by stopSoundNotification; both driver paths share this one
     * player.
     */
    private static MediaPlayer mMediaPlayer;

    /**
     * Also tells open order screens to finish and stops the ringtone, so after a call no order id,
     * screen or sound remains from the previous trip.
     */
    public static void clearState(DrameViaApplication application) {
        finishOrderFlowActivities();
        resetOrderContainerCache(application);
        OrderScreenCache.reset(application);
        OrderTypeCache.reset(application);
        BusyCache.getInstance(application).reset();
        OrderIdCache.reset(application);
        DriverOutsideCache.getInstance(application).reset();
        stopSoundNotification();
        TripStatusCache.reset(application);
        DriverNavigationModeCache.reset(application);
        OrderCompletedCache.getInstance(application).reset();
        TripStageToPassengerCache.getInstance(application).reset();
    }

    public static void handleXmppMessage(XmppMessage message, DrameViaApplication application) {
        // The type is stored for every incoming message, before and independent of the checks
        // below.
        OrderTypeCache.saveIntent(message.getType(), application);
        boolean isDriverOnline = DriverOnlineCache.get(application);
        // Example: an online driver with no stored id has a proposal accepted; a second proposal
        // while the first id is stored is ignored, as is any proposal while offline.
        if (message.getType() == TYPE.ORDER_PROPOSAL && OrderIdCache.hasNoId(application) && isDriverOnline) {
            AtLastOneOrderCache.getInstance(application).saveTrue();
            // Must run before saveId, because clearState also resets OrderIdCache and would wipe
            // the new id.
            clearState(application);
            OrderContainer orderContainer = message.getOrderContainer();
            int orderId = orderContainer.getOrder().getId();
            OrderScreenCache.saveIntent(Screen.ORDER_PROPOSAL, application);
            OrderIdCache.saveId(orderId, application);
            sendBroadcast(application, orderContainer, "com.dramevia.android.NEW_ORDER_PROPOSAL_ONLY_DATA");
            startSoundNotification(application);
        }
        // Only a cancel whose id matches the stored order acts; cancels for other orders leave
        // state alone.
        if (message.getType() == TYPE.ORDER_CANCEL && OrderIdCache.isIdEqual(application, message.getOrderId())) {
            clearState(application);
            showOrderCanceledActivity();
        }
    }

    private static void showOrderCanceledActivity() {
        Intent intent = new Intent(DrameViaApplication.getAppReference(), OrderCanceledDialogActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // NEW_TASK is needed because the activity is started from the application context, not
        // from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        DrameViaApplication.getAppReference().startActivity(intent);
    }

    public static void orderCanceledByPassenger(DrameViaApplication application) {
        clearState(application);
        showOrderCanceledActivity();
    }

    private static void startSoundNotification(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // The ringtone plays only in normal ringer mode, so silent or vibrate mode gets no sound.
        if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
            playSound();
        }
    }

    private static void playSound() {
        // The raw resource is looked up by name at runtime.
        int id = DrameViaApplication.getAppReference().getResources().getIdentifier("incomming_call", "raw", DrameViaApplication.getAppReference().getPackageName());
        mMediaPlayer = MediaPlayer.create(DrameViaApplication.getAppReference(), id);
        // loop the ringtone until it is stopped explicitly
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.start();
            }
        });
        mMediaPlayer.start();
    }

    /**
     * Stops and releases the player only while it is playing; otherwise the reference is kept.
     */
    public static void stopSoundNotification() {
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
        }
    }
}
