/*
 * Receives every event of the JID subscription. On connect and reconnect it requests history since
 * the last saved time token and passes itself as the callback, so history arrives in
 * successCallback as a JSONArray and live messages arrive as other objects. It filters history
 * batches, records their UIDs and processes each message; a live message whose UID was seen in
 * history is dropped once. Each message that parses is checked against a UID shared by all
 * instances, and then a server time request is sent whose result is saved and starts the trip
 * stage.
 */
package com.dramevia.android.xmpp.pubnub.service.callback;

import android.text.TextUtils;
import android.util.Log;

import com.dramevia.android.application.DrameViaApplication;
import com.dramevia.android.utils.PrefUtils;
import com.dramevia.android.xmpp.XmppMessage;
import com.dramevia.android.xmpp.pubnub.service.PubnubService;
import com.dramevia.android.xmpp.parser.XmppMessageParser;
import com.pubnub.api.Callback;
import com.pubnub.api.PubnubError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PubnubCallback extends Callback {
    private DrameViaApplication application;
    private final PubnubService pubnub;
    /**
     * Static, so duplicate detection carries over to the new instance that each subscribe creates.
     */
    private static volatile String lastUID;
    /**
     * Holds UIDs taken from history; each one suppresses one matching live message and is then
     * removed.
     */
    private List<String> historyUIDs;

    public PubnubCallback(DrameViaApplication application, PubnubService pubnub) {
        this.application = application;
        this.pubnub = pubnub;
        historyUIDs = new ArrayList<>();
    }

    @Override
    public synchronized void connectCallback(String channel, Object message) {
        loadHistory();
    }

    @Override
    public synchronized void reconnectCallback(String channel, Object message) {
        loadHistory();
    }

    @Override
    public void errorCallback(String channel, PubnubError pubnubError) {
        super.errorCallback(channel, pubnubError);
        Log.i("PUBNUB", "PUBNUB_ERROR:" + pubnubError.getErrorString());
        Log.i("PUBNUB", "PUBNUB_CODE:" + pubnubError.errorCode);
        Log.i("PUBNUB", "PUBNUB_CODE_EXTENDED:" + pubnubError.errorCodeExtended);
        if (pubnubError.errorObject != null) {
            Log.i("PUBNUB", "PUBNUB_JSON:" + pubnubError.errorObject.toString());
        }
    }

    /**
     * A stored token of 0 skips the history request; TomeTokenServiceCallback saves the token
     * after each processed message.
     */
    private void loadHistory() {
        long lastSuccessTimeToken = PrefUtils.loadPubNubTimeTokenLastSuccess(application);
        if (lastSuccessTimeToken != 0) {
            pubnub.history(lastSuccessTimeToken, this);
        }
    }

    @Override
    public synchronized void successCallback(String channel, Object message) {
        Log.i("PUBNUB", "PUBNUB_MESSAGE");
        // History replies are JSONArrays; any other payload is handled as a single live message
        // through its string form.
        if (message instanceof JSONArray) {
            processHistoryWithException(message);
        } else {
            processInteractiveWithException(message.toString());
        }
    }

    private void processHistoryWithException(Object message) {
        try {
            processHistory((JSONArray) message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void processHistory(JSONArray history) throws JSONException {
        // the first element of the history response holds the message list
        JSONArray messages = history.getJSONArray(0);
        // A single message is always accepted, and the length check keeps index length-2 from
        // going negative; with two or more, the batch is taken only if its last two messages do
        // not end a trip. An empty list does nothing.
        if (messages.length() > 0 && (messages.length() == 1 || isTripSuccess(
                messages.get(messages.length() - 1), messages.get(messages.length() - 2)))) {
            saveUIDsAndProcess(messages);
        }
    }

    /**
     * Compares only the text before the first comma of each serialized message, so it matches only
     * when type is the first field. Example: a last message {"type":"LOGOUT",...} after
     * {"type":"ORDER_COMPLETE",...} returns false, and the whole batch is dropped.
     */
    private boolean isTripSuccess(Object massage, Object oldMassage) {
        boolean success = true;
        if (massage == null || oldMassage == null) {
            success = false;
        } else {
            String[] oldMassageElements = oldMassage.toString().split(",");
            String[] massageElements = massage.toString().split(",");
            boolean isLastTripComplete =
                    massageElements[0].equals("{\"type\":\"LOGOUT\"")
                            && oldMassageElements[0].equals("{\"type\":\"ORDER_COMPLETE\"");
            if (isLastTripComplete) {
                success = false;
            }
        }
        return success;
    }

    private void saveUIDsAndProcess(JSONArray messages) throws JSONException {
        for (int i = 0; i < messages.length(); i++) {
            // Skips ORDER_COMPLETE messages except in the last two positions: with 5 messages, one
            // at index 0, 1 or 2 is skipped and one at 3 or 4 is kept. A bad message is printed
            // and skipped without stopping the loop.
            if (isOldComplete(messages, i)) continue;
            try {
                saveUIDAndProcess(messages.getJSONObject(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isOldComplete(JSONArray messages, int i) throws JSONException {
        JSONObject massage = messages.getJSONObject(i);
        String[] massageArray = massage.toString().split(",");
        return massageArray[0].equals("{\"type\":\"ORDER_COMPLETE\"")
                && i < messages.length() - 2;
    }

    private void saveUIDAndProcess(JSONObject message) throws JSONException {
        // The UID is recorded before processing, so it still suppresses the live copy even if
        // processing throws; a message without a uid throws here and is not processed.
        saveUID(message);
        process(message.toString());
    }

    private void saveUID(JSONObject message) throws JSONException {
        String uid = message.getString("uid");
        if (TextUtils.isEmpty(uid)) {
            throw new JSONException("Message doesn't contain UID field.");
        }
        historyUIDs.add(uid);
    }

    private void processInteractiveWithException(String message) {
        try {
            processInteractive(message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void processInteractive(String message) throws JSONException {
        JSONObject jsonObject = new JSONObject(message);

        // A live message without a uid field throws here and is dropped.
        String uid = jsonObject.getString("uid");
        if (historyUIDs.contains(uid)) {
            removeAndThrowException(uid);
        }
        process(message);
    }

    private void removeAndThrowException(String uid) throws JSONException {
        historyUIDs.remove(uid);
        throw new JSONException("Message was loaded already by history");
    }

    private synchronized void process(String message) throws JSONException {
        XmppMessage parsedData = XmppMessageParser.parse(message);
        if (isDataValid(parsedData)) {
            // Rejects a message whose parsed last UID equals that of the message processed just
            // before it, on both the history and live paths.
            if (parsedData.getLastUID().equals(lastUID)) {
                throw new JSONException("Message was loaded already");
            }
            lastUID = parsedData.getLastUID();
            TomeTokenServiceCallback tomeTokenServiceCallback =
                    new TomeTokenServiceCallback(application, parsedData, message);
            // The message is acted on only when the time reply arrives, after
            // ServiceTimeTokenCallback converts it; TomeTokenServiceCallback then saves the token
            // and launches the trip stage.
            pubnub.time(tomeTokenServiceCallback);
        }
    }

    private boolean isDataValid(XmppMessage data) {
        // Only a null parse result is rejected; every non-null message goes on to the UID check.
        return data != null;
    }
}
