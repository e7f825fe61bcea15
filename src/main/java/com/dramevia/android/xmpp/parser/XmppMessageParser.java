/*
 * Turns JSON server text into an XmppMessage or one of its subtypes. When expirationDate is
 * present, the server time is fetched over HTTP first. Expired messages are rejected, and the
 * remaining time is kept in timerTime for the ORDER_PROPOSAL branch. parse(JSONObject) then
 * switches on the type, building each result directly or through Gson from the whole text, and
 * stamps uid and type on it. Any JSON, IO or illegal-argument failure ends as a null result.
 */
package com.dramevia.android.xmpp.parser;

import com.dramevia.android.dao.RouteStatistic;
import com.dramevia.android.order.OrderContainer;
import com.dramevia.android.xmpp.XmppMessage;
import com.dramevia.android.xmpp.dao.DriverLocationMsg;
import com.dramevia.android.xmpp.dao.LogoutMsg;
import com.dramevia.android.xmpp.dao.OrderCompletedDao;
import com.dramevia.android.xmpp.message.OutsideModeMessage;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class XmppMessageParser {

    private static final String TAG_TYPE = "type";
    private static final String TAG_ORDER_ID = "orderId";
    /**
     * Kept as raw text because the Gson branches deserialize the full document, not the
     * JSONObject.
     */
    private String message;

    public static final String EXPIRATION_DATE = "expirationDate";
    public static final String UID = "uid";

    /**
     * expirationDate minus server time, for example 1000500 - 1000000 = 500. It stays 0 when the
     * message has no expirationDate.
     */
    private long timerTime;

    public XmppMessageParser(String message) {
        this.message = message;
    }

    /**
     * Static entry point; it returns null instead of throwing for the exceptions caught in
     * parseWithException.
     */
    public static XmppMessage parse(String message) {
        return new XmppMessageParser(message).parseWithException();
    }

    private XmppMessage parseWithException() {
        XmppMessage result = null;
        try {
            result = parseAll();

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            // Catches unknown type names from TYPE.valueOf. It also catches NumberFormatException
            // from Long.valueOf, a subclass of IllegalArgumentException.
            e.printStackTrace();
        }
        return result;
    }

    private XmppMessage parseAll() throws IOException, JSONException {
        JSONObject jsonObject = new JSONObject(message);
        return jsonObject.has(EXPIRATION_DATE) ?
                parseWithExpirationDate(jsonObject) :
                parse(jsonObject);
    }

    private XmppMessage parseWithExpirationDate(JSONObject jsonObject) throws JSONException, IOException {
        long currentTime = getServerTime();
        long expirationDate = getExpirationDate(jsonObject);
        // Equal times still pass; only a strictly later server time counts as expired. Throwing
        // JSONException routes the message to the null result.
        if (currentTime > expirationDate) {
            throw new JSONException("Message expired");
        }
        timerTime = expirationDate - currentTime;
        return parse(jsonObject);
    }

    private long getExpirationDate(JSONObject jsonObject) throws JSONException {
        String expirationDate = jsonObject.getString(EXPIRATION_DATE);
        // Non-numeric text throws NumberFormatException, which ends as a null result.
        return Long.valueOf(expirationDate);
    }

    private XmppMessage parse(JSONObject jsonObject) throws JSONException {
        XmppMessage result = null;
        // Uses valueOf rather than toType, so unknown names throw. SEARCHING and UNKNOWN have no
        // case and return null.
        TYPE type = TYPE.valueOf(jsonObject.getString(TAG_TYPE));
        switch (type) {
            case ORDER_PROPOSAL:
                result = new XmppMessage(0);
                OrderContainer container = new Gson().fromJson(this.message, OrderContainer.class);
                // timerTime is filled only on the expiration path. The local receipt time is
                // stored next to it.
                container.setServerTimerTime(timerTime);
                container.setStartProcessMessage(System.currentTimeMillis());
                result.setOrderContainer(container);
                break;
            case CAR_NOT_FOUND:
                int orderId = jsonObject.getInt(TAG_ORDER_ID);
                result = new XmppMessage(orderId);
                break;
            case ORDER_CANCEL:
                orderId = jsonObject.getInt(TAG_ORDER_ID);
                result = new XmppMessage(orderId);
                break;
            case ORDER_DRIVER_LOCATION:
                result = new Gson().fromJson(this.message, DriverLocationMsg.class);
                break;
            case ORDER_ACCEPT:
                result = new XmppMessage(0);
                result.setOrderContainer(new Gson().fromJson(this.message, OrderContainer.class));
                break;
            case CAR_ARRIVED:
                orderId = jsonObject.getInt(TAG_ORDER_ID);
                result = new XmppMessage(orderId);
                break;
            case ORDER_COMPLETE:
                result = new Gson().fromJson(this.message, OrderCompletedDao.class);
                break;
            case ORDER_TRIP_DETAILS:
                RouteStatistic stats = new Gson().fromJson(this.message, RouteStatistic.class);
                result = new XmppMessage(stats.getOrderId());
                result.setRouteContainer(stats);
                break;
            case USER_STATUS_CHANGE:
                result = new XmppMessage(0);
                result.setSystemMessageFlag(true);
                break;
            case LOGOUT:
                result = new Gson().fromJson(this.message, LogoutMsg.class);
                result.setSystemMessageFlag(true);
                break;
            case ORDER_TRIP_OUTSIDE_CHANGE:
                OutsideModeMessage outsideModeMessage = new Gson().fromJson(this.message, OutsideModeMessage.class);
                result = new XmppMessage(outsideModeMessage.getOrderId());
                result.setOutsideModeMessage(outsideModeMessage);
                break;
        }
        // Null means the type had no case, so no uid is read.
        if (result != null) {
            // A missing uid throws JSONException, so every handled type fails as a whole without
            // one.
            result.setLastUID(jsonObject.getString(UID));
            result.setType(type);
        }
        return result;
    }

    /**
     * The URL comes from the "time.url" system property, with a fallback. The body must be a bare
     * number. A new client is created on each call and its connection manager is shut down
     * afterwards, even on failure.
     */
    public long getServerTime() throws IOException {
        HttpClient httpclient = new DefaultHttpClient();
        // Prepare a request object
        HttpGet httpGet = new HttpGet(System.getProperty("time.url", "http://app.example/ws/api/v1/time"));

        try {
            HttpResponse responseGet = httpclient.execute(httpGet);

            HttpEntity resEntG = responseGet.getEntity();
            if (resEntG != null) {

                InputStream in = resEntG.getContent();
                try {
                    String response = convertStreamToString(in);
                    return Long.valueOf(response);
                } finally {
                    in.close();
                }
            } else {

                // A response without an entity becomes an IOException, which ends as a null parse
                // result.
                throw new IOException();
            }
        } finally {
            httpclient.getConnectionManager().shutdown();
        }

    }

    private String convertStreamToString(java.io.InputStream is) {
        // The "\\A" delimiter makes Scanner return the whole stream as one token. An empty body
        // gives "", which Long.valueOf rejects.
        java.util.Scanner s = new java.util.Scanner(is).useDelimiter("\\A");
        return s.hasNext() ? s.next() : "";
    }
}
