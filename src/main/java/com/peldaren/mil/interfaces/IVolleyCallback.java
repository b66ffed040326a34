/*
 * Callback for a request result, delivered as a JSON object or a string, or as an error string.
 */
package com.peldaren.mil.interfaces;

import org.json.JSONException;
import org.json.JSONObject;

public interface IVolleyCallback {
    void onSuccess(JSONObject result) throws JSONException;

    void onSuccess(String result) throws Exception;

    void onError(String result) throws Exception;
}
