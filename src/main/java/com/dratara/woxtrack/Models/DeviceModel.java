package com.dratara.woxtrack.Models;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One tracked device as the server lists it. odometer and ignition are filled from the sensors by
 * the screens, address by the geocoder once the row is shown.
 */
public class DeviceModel {
    public int id;
    public String name;
    public String online;
    public int speed;
    public String time;
    public double lat;
    public double lon;
    public String icon_type;
    public String icon_color;
    public JSONObject icon;
    public JSONObject device_data;
    public String odometer = "";
    public String ignition = "";
    public String address = "";

    public DeviceModel(JSONObject object) throws JSONException {
        id = object.getInt("id");
        name = object.getString("name");
        online = object.getString("online");
        speed = object.getInt("speed");
        time = object.getString("time");
        lat = object.getDouble("lat");
        lon = object.getDouble("lng");
        icon = object.getJSONObject("icon");
        icon_type = icon.getString("type");
        icon_color = object.getString("icon_color");
        device_data = object.getJSONObject("device_data");
    }
}
