/*
 * Posts the login body as JSON to the given URL on a background thread and returns the reply text
 * to a callback. Unlike the other request tasks, it adds no query parameters and needs no user
 * hash. The status code is written to the shared APIService.responseCode before onPostExecute
 * calls the listener on the UI thread.
 */
package com.dratara.woxtrack.API;

import android.content.Context;
import android.os.AsyncTask;

import java.util.Map;

import org.json.JSONObject;

public class LoginService extends AsyncTask <Void, Void, String> {

    private Map<String, Object> body;
    private Context mContext;
    private OnResultReceived mListner;
    private String response = "";
    private String TAG = getClass().getSimpleName();
    private String url ;

    public interface OnResultReceived {
        void onResult(String result);
    }

    public LoginService (Context context, String url, Map<String, Object> body, OnResultReceived listener) {
        this.mContext = context;
        this.body = body;
        this.mListner = listener;
        // Used exactly as given, with no lang or hash added.
        this.url = url;
    }

    protected String doInBackground(Void... arg0) {
        try {
            APIResponse apiResponse = APIService.POST(url, new JSONObject(body).toString());
            APIService.responseCode = apiResponse.getStatusCode();
            response =  apiResponse.getResponse();

        } catch (Exception e) {
            // Any exception becomes the marker string.
            response = "UNWANTED";
        }

        return response;

    }

    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        // Both branches forward the result, marker included, to a non-null listener.
        if (!response.equals("UNWANTED")) {
            if (mListner != null) {
                mListner.onResult(result);
            }

        } else {
            if (mListner != null) {
                mListner.onResult(result);
            }
        }
    }
}
