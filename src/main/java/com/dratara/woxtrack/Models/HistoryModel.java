package com.dratara.woxtrack.Models;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One row of the trip report: status 1 drive, 2 park, 3 start, 4 end; items holds its points.
 */
public class HistoryModel {
    public int status;
    public String show;
    public String time;
    public String distance;
    public JSONArray items;

    public HistoryModel(JSONObject object) throws JSONException {
        status = object.getInt("status");
        show = object.getString("show");
        time = object.getString("time");
        distance = object.getString("distance");
        items = object.getJSONArray("items");
    }
}
