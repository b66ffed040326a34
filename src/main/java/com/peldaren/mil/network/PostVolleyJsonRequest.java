/*
 * Sends one GET for JSON as soon as it is constructed and routes the outcome to an
 * IVolleyJsonResponce callback. Each constructor only copies its arguments into fields and then
 * calls sendRequest. That call appends any params to the URL, picks an array or object request
 * from method, attaches the custom headers through getHeaders and queues the request on the
 * application's shared queue. Only the first constructor takes params and type, so requests from
 * the other two carry no added query and report tablePos.
 */
package com.peldaren.mil.network;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.peldaren.mil.config.ArmyApplication;
import com.peldaren.mil.interfaces.IVolleyJsonResponce;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Builds a Volley GET request and queues it from inside the constructor, with the given headers
 * and with params added to the URL's query. The result goes to the callback together with type,
 * or without one tablePos as a decimal string, so 3 arrives as "3".
 */
public class PostVolleyJsonRequest {
    private Activity act;
    private IVolleyJsonResponce callback;
    private String networkurl , type;
    /**
     * tablePos stays 0 when the first constructor is used, so a null type there reports "0".
     */
    private int tablePos,method;
    private Map<String, String> headers;
    private Map<String, String> params;
    private JSONObject jsonObject = null;

    /**
     * Fields are assigned before sendRequest runs because the request and its listeners read them;
     * the request is already queued when the constructor returns.
     */
    public PostVolleyJsonRequest(Activity act, IVolleyJsonResponce callback, String type,
                                 String networkurl, Map<String, String> params, int method, Map<String, String> headers) {
        this.act = act;
        this.callback = callback;
        this.type = type;
        this.networkurl = networkurl;
        this.params = params;
        this.method = method;
        this.headers = headers;
        sendRequest();
    }

    public PostVolleyJsonRequest(Activity act, IVolleyJsonResponce callback, int tablePos,
                                 String networkurl, int method, Map<String, String> headers) {
        this.act = act;
        this.callback = callback;
        this.tablePos = tablePos;
        this.networkurl = networkurl;
        this.method = method;
        this.headers = headers;
        sendRequest();
    }

    /**
     * Leaves headers null, so getHeaders falls back to Volley's default header map.
     */
    public PostVolleyJsonRequest(Activity act, IVolleyJsonResponce callback, int tablePos,
                                 String networkurl, int method) {
        this.act = act;
        this.callback = callback;
        this.tablePos = tablePos;
        this.networkurl = networkurl;
        this.method = method;
        sendRequest();
    }

    // method 1 expects a JSON array response, method 0 a JSON object
    private void sendRequest() {
        if (params != null) {
            Uri.Builder url = Uri.parse(networkurl).buildUpon();
            for (Map.Entry<String, String> param : params.entrySet())
                url.appendQueryParameter(param.getKey(), param.getValue());
            networkurl = url.build().toString();
        }
        // Any method value other than 0 or 1 matches neither branch, so nothing is sent and the
        // callback is never called.
        if(method == 1) {
            JsonArrayRequest jsonArrayReq = new JsonArrayRequest(Request.Method.GET, networkurl, null, new Response.Listener<JSONArray>() {
                @Override
                public void onResponse(JSONArray response) {
                    Log.v("Response = ", response.toString());
                    // An exception thrown by the callback is caught here and printed rather than
                    // escaping into Volley's delivery of the response.
                    try {
                        callback.onSuccessJson(response, type != null ? type : String.valueOf(tablePos));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Failures are logged and handed on with the HTTP status (0 when none came).
                            Log.v("Response", error.toString());
                            callback.onFailureJson(error.networkResponse != null ? error.networkResponse.statusCode : 0, error.toString());
                        }
                    }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // Null headers fall back to Volley's default map instead of returning null.
                    return headers != null ? headers : super.getHeaders();
                }
            };

            ArmyApplication.getInstance().addToRequestQueue(jsonArrayReq);
        } else if(method == 0) {
            // The try also covers building and queueing the request, so an exception there is
            // printed and no callback fires.
            try {
                JsonObjectRequest jsonobjReq = new JsonObjectRequest(Request.Method.GET, networkurl, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            callback.onSuccessJson(response, type != null ? type : String.valueOf(tablePos));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("Error", error.toString());
                        callback.onFailureJson(error.networkResponse != null ? error.networkResponse.statusCode : 0, error.toString());
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        return headers != null ? headers : super.getHeaders();
                    }
                };

                ArmyApplication.getInstance().addToRequestQueue(jsonobjReq);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
