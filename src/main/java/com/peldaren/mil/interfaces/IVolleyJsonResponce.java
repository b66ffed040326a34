/*
 * Callback for a JSON object or array result with a message, or a failure status and message.
 */
package com.peldaren.mil.interfaces;

import org.json.JSONArray;
import org.json.JSONObject;

public interface IVolleyJsonResponce {
    void onFailureJson(int statusCode, String message);

    void onSuccessJson(JSONObject response, String message);

    void onSuccessJson(JSONArray response, String message);
}
