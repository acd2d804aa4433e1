/*
 * Opens the settings tab after signing in and checks the profile email, the checks and success of
 * a password change, and the filling, checking and saving of a device's data. It also calls the
 * two edit-data services directly with a valid and an invalid user hash. openSettings waits for
 * the profile to load. alertAfter taps a button and returns the message of the next alert. login
 * sends a sign-in straight to the server and returns its status, so a password change can be
 * confirmed server-side.
 */
package com.dratara.woxtrack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.dratara.woxtrack.API.APIService;
import com.dratara.woxtrack.API.GetEditDeviceDataService;
import com.dratara.woxtrack.API.GetEditSetupDataService;
import com.dratara.woxtrack.Fragments.Setting.SettingFragment;
import com.dratara.woxtrack.Utils.Constants;
import com.dratara.woxtrack.Utils.GlobalData;

import org.json.JSONObject;
import org.junit.Test;

public class SettingTest extends AppTestBase {

    void openSettings() throws Exception {
        signIn();
        tap(R.id.tabSetting);
        // The user name fills in after the fragment shows, so an empty name means the profile has
        // not arrived yet.
        waitFor(() -> shown(SettingFragment.class) != null && !text(R.id.txtUserName).isEmpty());
    }

    String text(int id) {
        return ((TextView) main.get().findViewById(id)).getText().toString();
    }

    void type(int id, String text) {
        ((EditText) main.get().findViewById(id)).setText(text);
    }

    /** Taps the button and waits for the alert it leads to. */
    String alertAfter(int button) throws Exception {
        AlertDialog before = alert();
        tap(button);
        // Compared by identity with the earlier alert, so a repeat of the same message still
        // counts as a new dialog.
        waitFor(() -> alert() != before);
        return shadowOf(alert()).getMessage().toString();
    }

    int login(String password) throws Exception {
        // Status 1 means the pair was accepted and 0 that it was refused, as the checks after the
        // password change show.
        return new JSONObject(APIService.POST(Constants.LOGIN, "{\"email\":\"" + EMAIL + "\",\"password\":\"" + password + "\"}").getResponse()).getInt("status");
    }

    @Test
    public void profileShowsTheEmail() throws Exception {
        openSettings();
        assertEquals(EMAIL, text(R.id.txtUserName));
    }

    @Test
    public void changePasswordChecksThenChanges() throws Exception {
        openSettings();
        SettingFragment settings = shown(SettingFragment.class);
        // Each row holds current, new and confirm values and the expected message. Each row is
        // caught by the first check it fails: empty current password, a wrong one, an empty new
        // one, one too short ("short" has 5 characters and "newpass1" passes with 8), then a
        // mismatch. Only the last row changes the password, so it must come last.
        String[][] cases = {
                {"", "newpass1", "newpass1", settings.getString(R.string.enter_cur_password)},
                {"wrong", "newpass1", "newpass1", settings.getString(R.string.cur_passwod_wrong)},
                {PASSWORD, "", "", settings.getString(R.string.enter_new_password)},
                {PASSWORD, "short", "short", settings.getString(R.string.min_password_message)},
                {PASSWORD, "newpass1", "newpass2", settings.getString(R.string.not_matched_password)},
                {PASSWORD, "newpass1", "newpass1", settings.getString(R.string.success_change_password)},
        };
        for (String[] c : cases) {
            type(R.id.edtCurPassword, c[0]);
            type(R.id.edtNewPassword, c[1]);
            type(R.id.edtConfirm, c[2]);
            assertEquals(c[3], alertAfter(R.id.btnReset));
        }
        // After the change the old password is refused (0) and the new one accepted (1).
        assertEquals(0, login(PASSWORD));
        assertEquals(1, login("newpass1"));
    }

    @Test
    public void editDeviceFillsChecksAndSaves() throws Exception {
        openSettings();
        SettingFragment settings = shown(SettingFragment.class);
        tap(R.id.btnDevices);
        int alpha = 0;
        while (!GlobalData.devices.get(alpha).name.equals("Alpha Van")) alpha++;
        ((Spinner) main.get().findViewById(R.id.spinDevice)).setSelection(alpha + 1);
        // The fields fill in after the selection, so the name showing marks the device data as
        // loaded.
        waitFor(() -> text(R.id.edtName).equals("Alpha Van"));
        assertEquals("City deliveries", text(R.id.edtNote));
        assertEquals("+491700000001", text(R.id.edtSimNumber));
        assertEquals("2027-06-30", text(R.id.txtExpire));
        assertEquals("12345 km", text(R.id.txtOdometer));

        // A single space counts as no name; the name is checked before the SIM number.
        type(R.id.edtName, " ");
        assertEquals(settings.getString(R.string.enter_device_name), alertAfter(R.id.btnSave));
        type(R.id.edtName, "Alpha Renamed");
        type(R.id.edtSimNumber, "");
        assertEquals(settings.getString(R.string.enter_phone), alertAfter(R.id.btnSave));
        type(R.id.edtSimNumber, "+4930123");
        type(R.id.edtNote, "Night shift");
        assertEquals(settings.getString(R.string.success_change_device), alertAfter(R.id.btnSave));

        // Device 1 is read back from the server to prove the save stored the new name, note and
        // SIM number.
        JSONObject held = new JSONObject(APIService.GETWithHeader(Constants.GET_EDIT_DEVICE_DATA + "?user_api_hash=" + GlobalData.user_api_hash + "&device_id=1").getResponse()).getJSONObject("item");
        assertEquals("Alpha Renamed", held.getString("name"));
        assertEquals("Night shift", held.getString("additional_notes"));
        assertEquals("+4930123", held.getString("sim_number"));
        // The device list reloads after a save: still four devices, one carrying the new name and
        // SIM number in its device_data.
        waitFor(() -> GlobalData.devices.size() == 4
                && GlobalData.devices.stream().anyMatch(d -> d.name.equals("Alpha Renamed") && d.device_data.optString("sim_number").equals("+4930123")));
    }

    @Test
    public void editDataCallsHandBackTheServersData() throws Exception {
        signIn();
        String[] results = new String[4];
        new GetEditDeviceDataService(main.get(), Constants.GET_EDIT_DEVICE_DATA, 3, result -> results[0] = result).execute();
        new GetEditSetupDataService(main.get(), Constants.GET_EDIT_SETUP_DATA, result -> results[1] = result).execute();
        // With a hash the server does not know, the last two calls are refused.
        GlobalData.user_api_hash = "unknown";
        new GetEditDeviceDataService(main.get(), Constants.GET_EDIT_DEVICE_DATA, 3, result -> results[2] = result).execute();
        new GetEditSetupDataService(main.get(), Constants.GET_EDIT_SETUP_DATA, result -> results[3] = result).execute();
        waitFor(() -> results[3] != null);
        assertEquals("350000000000003", new JSONObject(results[0]).getJSONObject("item").getString("imei"));
        assertEquals(2, new JSONObject(results[1]).getJSONArray("icons").length());
        assertEquals(2, new JSONObject(results[1]).getJSONArray("fuel_measurements").length());
        // Refused calls still hand back the server's JSON: status 0 and no data keys, rather than
        // nothing.
        for (String refused : new String[]{results[2], results[3]}) {
            JSONObject answer = new JSONObject(refused);
            assertEquals(0, answer.getInt("status"));
            assertFalse(answer.has("item") || answer.has("icons"));
        }
    }
}
