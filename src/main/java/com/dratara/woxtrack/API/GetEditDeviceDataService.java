/*
 * Loads one device's edit data with a GET on a background thread and returns the reply text
 * through a callback. The device id and the user hash from GlobalData are fixed into the URL at
 * construction. doInBackground records the status code in the shared APIService.responseCode
 * before onPostExecute delivers the text on the UI thread.
 */
package com.dratara.woxtrack.API;

import android.content.Context;
import android.os.AsyncTask;

import com.dratara.woxtrack.Utils.GlobalData;

public class GetEditDeviceDataService extends AsyncTask <Void, Void, String> {

    private Context mContext;
    private OnResultReceived mListner;
    private String url;
    private String response = "";
    private String TAG = getClass().getSimpleName();

    public interface OnResultReceived {
        void onResult(String result);
    }

    public GetEditDeviceDataService (Context context, String url, int device_id, OnResultReceived listener) {
        this.mContext = context;
        this.mListner = listener;
        // For device_id 7 this yields "url?lang=en&user_api_hash=<hash>&device_id=7".
        this.url = url + "?lang=en&user_api_hash=" + GlobalData.user_api_hash + "&device_id=" + device_id;
    }

    protected String doInBackground(Void... arg0) {
        try {
            APIResponse apiResponse = APIService.GETWithHeader(url);
            APIService.responseCode = apiResponse.getStatusCode();
            response =  apiResponse.getResponse();

        } catch (Exception e) {
            // Failures of any kind become the marker string instead of an exception.
            response = "UNWANTED";
        }

        return response;

    }

    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        // The listener receives the result whichever branch runs.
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
