/*
 * Requests a device's position history for a time range with a GET on a background thread and
 * returns the reply text to a callback. The constructor assembles every filter into the query,
 * then reparses it as a Uri to add one more parameter. The status code goes to the shared
 * APIService.responseCode before the callback runs on the UI thread.
 */
package com.dratara.woxtrack.API;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.dratara.woxtrack.Utils.GlobalData;

public class GetHistoryService extends AsyncTask <Void, Void, String> {

    private Context mContext;
    private OnResultReceived mListner;
    private String url;
    private String response = "";
    private String TAG = getClass().getSimpleName();

    public interface OnResultReceived {
        void onResult(String result);
    }

    public GetHistoryService (Context context, String url, int deviceId, String fromDate, String fromTime, String toDate, String toTime, boolean snapToRoad, OnResultReceived listener) {
        this.mContext = context;
        this.mListner = listener;

        // Values are concatenated as passed, without encoding, and the boolean prints as text,
        // e.g. deviceId 5 and snapToRoad false give "...&device_id=5...&snap_to_road=false".
        String request_url = url + "?lang=en&user_api_hash=" + GlobalData.user_api_hash + "&device_id=" + deviceId + "&from_date=" + fromDate + "&from_time=" + fromTime
                + "&to_date=" + toDate + "&to_time=" + toTime + "&snap_to_road=" + snapToRoad;

        // buildUpon keeps the existing query and appendQueryParameter adds "&key=val" at its end.
        this.url = Uri.parse(request_url).buildUpon()
                .appendQueryParameter("key", "val")
                .build().toString();
    }

    protected String doInBackground(Void... arg0) {
        try {
            APIResponse apiResponse = APIService.GETWithHeader(url);
            APIService.responseCode = apiResponse.getStatusCode();
            response =  apiResponse.getResponse();

        } catch (Exception e) {
            // Any exception yields the marker string.
            response = "UNWANTED";
        }

        return response;

    }

    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        // Both branches pass the result to a non-null listener, marker included.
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
