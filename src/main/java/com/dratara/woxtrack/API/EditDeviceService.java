/*
 * Sends a device's edited fields as a JSON POST on a background thread and returns the reply text
 * to a callback. The device id and user hash are fixed into the URL when the task is built. The
 * status code lands in the shared static APIService.responseCode before the callback runs on the
 * UI thread.
 */
package com.dratara.woxtrack.API;

import android.content.Context;
import android.os.AsyncTask;

import com.dratara.woxtrack.Utils.GlobalData;

import java.util.Map;

import org.json.JSONObject;

public class EditDeviceService extends AsyncTask <Void, Void, String> {

    private Map<String, Object> body;
    private Context mContext;
    private OnResultReceived mListner;
    private String url;
    private String response = "";
    private String TAG = getClass().getSimpleName();

    public interface OnResultReceived {
        void onResult(String result);
    }

    public EditDeviceService (Context context, String url, int device_id, Map<String, Object> body, OnResultReceived listener) {
        this.mContext = context;
        this.body = body;
        this.mListner = listener;
        // The int id is appended in decimal, e.g. 42 gives "...&device_id=42", after lang and the
        // hash read from GlobalData now.
        this.url = url + "?lang=en&user_api_hash=" + GlobalData.user_api_hash + "&device_id=" + device_id;
    }

    protected String doInBackground(Void... arg0) {
        try {
            APIResponse apiResponse = APIService.POST(url, new JSONObject(body).toString());
            APIService.responseCode = apiResponse.getStatusCode();
            response =  apiResponse.getResponse();

        } catch (Exception e) {
            // A failed request or response read yields the marker string rather than an exception.
            response = "UNWANTED";
        }

        return response;

    }

    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        // The listener gets the result in either branch, including the "UNWANTED" marker.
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
