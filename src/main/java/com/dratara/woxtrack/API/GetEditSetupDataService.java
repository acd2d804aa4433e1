/*
 * Retrieves setup data for the edit screen through a GET on a background thread and forwards the
 * reply text to a callback. The URL is built once, in the constructor, from lang=en and the user
 * hash current at that time. The status code is written to the static APIService.responseCode,
 * which other tasks overwrite.
 */
package com.dratara.woxtrack.API;

import android.content.Context;
import android.os.AsyncTask;

import com.dratara.woxtrack.Utils.GlobalData;

public class GetEditSetupDataService extends AsyncTask <Void, Void, String> {

    private Context mContext;
    private LoginService.OnResultReceived mListner;
    private String url;
    private String response = "";
    private String TAG = getClass().getSimpleName();

    public interface OnResultReceived {
        void onResult(String result);
    }

    /**
     * Takes LoginService's callback type, so callers pass that interface rather than this class's
     * nested one.
     */
    public GetEditSetupDataService (Context context, String url, LoginService.OnResultReceived listener) {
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
            // An exception anywhere in the request leaves this marker as the result.
            response = "UNWANTED";
        }

        return response;

    }

    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        // Either branch calls a non-null listener with the same result.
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
