package com.dratara.woxtrack.Utils;

/**
 * Server URLs. The server's address is the setting woxtrack.server (a system property), so a run
 * can point the app at another host.
 */
public class Constants {
    public static final String SERVER_URL = System.getProperty("woxtrack.server", "http://tracker.example/");

    public static final String LOGIN = SERVER_URL + "api/login";
    public static final String GET_USER = SERVER_URL + "api/get_user_data";
    public static final String GET_DEVICES = SERVER_URL + "api/get_devices";
    public static final String GET_LATEST_DEVICES = SERVER_URL + "api/get_devices_latest";
    public static final String CHANGE_PASSWORD = SERVER_URL + "api/change_password";
    public static final String EDIT_DEIVE = SERVER_URL + "api/edit_device";
    public static final String GET_HISTORY = SERVER_URL + "api/get_history";
    public static final String GET_EDIT_DEVICE_DATA = SERVER_URL + "api/edit_device_data";
    public static final String GET_EDIT_SETUP_DATA = SERVER_URL + "api/edit_setup_data";
}
