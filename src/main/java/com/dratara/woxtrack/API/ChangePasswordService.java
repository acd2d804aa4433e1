/*
 * Posts a JSON body to a caller-given endpoint on a background thread and passes the server's
 * reply text to a callback. The constructor builds the full URL, reading GlobalData.user_api_hash
 * at that moment. doInBackground sends the request and stores the status code in the static
 * APIService.responseCode, which other tasks also write. onPostExecute then delivers the text on
 * the UI thread.
 */
package com.dratara.woxtrack.API;

import android.content.Context;
import android.os.AsyncTask;

import com.dratara.woxtrack.Utils.GlobalData;

import java.util.Map;

import org.json.JSONObject;

public class ChangePasswordService extends AsyncTask <Void, Void, String> {

    private Map<String, Object> body;
    private Context mContext;
    private OnResultReceived mListner;
    private String url;
    private String response = "";
    private String TAG = getClass().getSimpleName();

    public interface OnResultReceived {
        void onResult(String result);
    }

    public ChangePasswordService (Context context, String url, Map<String, Object> body, OnResultReceived listener) {
        this.mContext = context;
        this.body = body;
        this.mListner = listener;
        // Adds lang=en and the hash as the query, so url is expected to carry no query string of
        // its own.
        this.url = url + "?lang=en&user_api_hash=" + GlobalData.user_api_hash;
    }

    protected String doInBackground(Void... arg0) {
        try {
            APIResponse apiResponse = APIService.POST(url, new JSONObject(body).toString());
            APIService.responseCode = apiResponse.getStatusCode();
            response =  apiResponse.getResponse();

        } catch (Exception e) {
            // Any exception becomes this marker string instead of reaching the caller.
            response = "UNWANTED";
        }

        return response;

    }

    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        // Both branches give the result to a non-null listener, so the callback must test for
        // "UNWANTED" itself.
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
