/*
 * Wraps a Volley error in a CFErrorResponse that holds the HTTP status, the error code,
 * field-level validation errors from the JSON body and the raw body text. The constructor picks
 * the path. With a network response it decodes and parses the body. Without one it builds a 404
 * response with an empty validation list. JSON and encoding failures are caught, so the fields
 * they would have filled keep their defaults.
 */
package com.dramevia.android.rest;

import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.dramevia.android.rest.entity.CFErrorResponse;
import com.dramevia.android.rest.entity.Error;
import com.dramevia.android.rest.entity.ValidationError;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CFRestError extends VolleyError {

    private CFErrorResponse mErrorResponse;

    public CFRestError(VolleyError volleyError) {
        super(volleyError.networkResponse);
        // With no HTTP reply there is nothing to parse, so callers still get a non-null error with
        // status 404 and an empty, non-null validation list.
        if (networkResponse != null) {
            mErrorResponse = parseNetworkResponse(networkResponse);
        } else {
            mErrorResponse = new CFErrorResponse();
            mErrorResponse.setError(new Error(404));
            mErrorResponse.setValidationErrors(new LinkedList<ValidationError>());
        }
    }

    private CFErrorResponse parseNetworkResponse(NetworkResponse response) {
        CFErrorResponse CFEResponse = new CFErrorResponse();
        // The status is set before any parsing, so it survives every failure caught below.
        CFEResponse.setError(new Error(response.statusCode));
        try {
            String json = "";
            // The charset comes from the headers when they exist, and UTF-8 is used when data
            // arrives without headers. With no data, json stays empty, and both parsers then
            // return their defaults ("0" and an empty list).
            if (response.headers != null && response.data != null) {
                json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            } else if (response.data != null) {
                json = new String(response.data, "UTF-8");
            }
            CFEResponse.setErrorCode(parseErrorCode(json));
            CFEResponse.setValidationErrors(parseValidationError(json));
            CFEResponse.setJsonString(json);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        return CFEResponse;
    }

    private String parseErrorCode(String json) {
        // Returns "0" when the body is not a JSON object or lacks error.code; for example,
        // {"error":{"code":"E12"}} gives "E12".
        String s = "0";
        try {
            s = parseErrorCodeWrapper(json);
        } catch (JSONException e) {

        }
        return s;
    }

    private String parseErrorCodeWrapper(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        return jsonObject.getJSONObject("error").getString("code");
    }

    public CFErrorResponse getErrorResponse() {
        return mErrorResponse;
    }

    private List<ValidationError> parseValidationError(String response) {
        List<ValidationError> list = new ArrayList<>();
        try {
            JSONObject json = new JSONObject(response);
            // A body without a validationErrors array yields an empty list rather than null.
            JSONArray jArray = json.getJSONArray("validationErrors");
            list.addAll(parseErrorArray(jArray));
        } catch (JSONException e) {
        }
        return list;
    }

    private List<ValidationError> parseErrorArray(JSONArray array) {
        List<ValidationError> items = new ArrayList<>();
        // Each entry is tried on its own, so one entry that is not an object is skipped without
        // losing the rest; entries whose field is missing or empty are dropped.
        for (int i = 0; i < array.length(); i++) {
            try {
                ValidationError item = parseValError(array.getJSONObject(i));
                if (item != null && !TextUtils.isEmpty(item.getField())) {
                    items.add(item);
                }
            } catch (JSONException e) {
            }
        }
        return items;
    }

    private static ValidationError parseValError(JSONObject jsonObject) throws JSONException {
        // The null fallback lets a missing field reach the emptiness check in parseErrorArray
        // instead of throwing.
        return new ValidationError(jsonObject.optString("field", null));
    }
}
