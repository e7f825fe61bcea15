/*
 * Finishes handling of one processed message once the server time is known. The token is saved as
 * the last success, and then the parsed message and its raw JSON are handed to the trip stage
 * launcher. Saving first means the next connect requests history from this token even if launching
 * fails.
 */
package com.dramevia.android.xmpp.pubnub.service.callback;

import com.dramevia.android.application.DrameViaApplication;
import com.dramevia.android.utils.PrefUtils;
import com.dramevia.android.xmpp.TripStageLauncher;
import com.dramevia.android.xmpp.XmppMessage;
import com.dramevia.android.xmpp.pubnub.client.callback.TimeTokenCallback;

public class TomeTokenServiceCallback implements TimeTokenCallback {
    private DrameViaApplication application;
    private XmppMessage lastParsedData;
    private String lastJSON;

    public TomeTokenServiceCallback(DrameViaApplication application, XmppMessage lastParsedData,
                              String lastJSON) {
        this.application = application;
        this.lastParsedData = lastParsedData;
        this.lastJSON = lastJSON;
    }

    @Override
    public synchronized void onTimeToken(long timeToken) {
        PrefUtils.savePubNubTimeTokenLastSuccess(application, timeToken);
        TripStageLauncher.getInstance(application).launch(lastParsedData, lastJSON);
    }
}
