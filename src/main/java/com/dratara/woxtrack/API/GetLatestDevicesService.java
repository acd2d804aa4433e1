/*
 * Polls the latest device data with a GET on a background thread and hands the reply text to a
 * callback. The URL carries the user hash and the current time in whole seconds, both fixed at
 * construction, so reusing the task's URL later would send a stale time. The status code goes to
 * the static APIService.responseCode.
 */
package com.dratara.woxtrack.API;

import android.content.Context;
import android.os.AsyncTask;

import com.dratara.woxtrack.Utils.GlobalData;

public class GetLatestDevicesService extends AsyncTask <Void, Void, String> {

    private Context mContext;
    private LoginService.OnResultReceived mListner;
    private String url;
    private String response = "";
    private String TAG = getClass().getSimpleName();

    public interface OnResultReceived {
        void onResult(String result);
    }

    public GetLatestDevicesService (Context context, String url, LoginService.OnResultReceived listener) {
        this.mContext = context;
        this.mListner = listener;
        // Integer division drops milliseconds, e.g. 1234567 ms becomes 1234.
        long currentTime = System.currentTimeMillis() / 1000;
        this.url = url + "?lang=en&user_api_hash=" + GlobalData.user_api_hash + "&time=" + currentTime;
    }

    protected String doInBackground(Void... arg0) {
        try {
            APIResponse apiResponse = APIService.GETWithHeader(url);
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

        // A non-null listener receives the result in either branch.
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
