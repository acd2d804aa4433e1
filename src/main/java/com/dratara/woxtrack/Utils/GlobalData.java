package com.dratara.woxtrack.Utils;

import com.dratara.woxtrack.Models.DeviceModel;

import java.util.ArrayList;

/**
 * State shared by the screens: the session hash, the device list and the device chosen on the list.
 */
public class GlobalData {
    public static String user_api_hash = "";
    public static ArrayList<DeviceModel> devices = new ArrayList<>();
    public static DeviceModel selectedDevice;
}
