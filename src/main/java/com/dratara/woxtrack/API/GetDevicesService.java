/*
 * Fetches the device list with a GET on a background thread and hands the reply text to a callback
 * on the UI thread. The URL carries lang=en and the user hash taken from GlobalData when the task
 * is constructed. The status code is stored in the static APIService.responseCode, shared with the
 * other request tasks.
 */
package com.dratara.woxtrack.API;

import android.content.Context;
import android.os.AsyncTask;

import com.dratara.woxtrack.Utils.GlobalData;

public class GetDevicesService extends AsyncTask <Void, Void, String> {

    private Context mContext;
    private LoginService.OnResultReceived mListner;
    private String url;
    private String response = "";
    private String TAG = getClass().getSimpleName();

    public interface OnResultReceived {
        void onResult(String result);
    }

    /**
     * The listener has LoginService's callback type, not this class's nested interface.
     */
    public GetDevicesService (Context context, String url, LoginService.OnResultReceived listener) {
        this.mContext = context;
        this.mListner = listener;
        this.url = url + "?lang=en&user_api_hash=" + GlobalData.user_api_hash;
    }

    protected String doInBackground(Void... arg0) {
        try {
            APIResponse apiResponse = APIService.GETWithHeader(url);
            APIService.responseCode = apiResponse.getStatusCode();
            response =  apiResponse.getResponse();

        } catch (Exception e) {
            // Any exception is turned into the marker string.
            response = "UNWANTED";
        }

        return response;

    }

    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        // Both branches call a non-null listener, so "UNWANTED" reaches the caller as ordinary
        // text.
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
