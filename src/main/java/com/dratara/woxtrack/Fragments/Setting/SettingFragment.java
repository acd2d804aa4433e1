/*
 * Runs a two-tab settings screen: one tab changes the account password, the other edits a tracked
 * device's fields. onCreateView inflates the layout and binds views through ButterKnife. initUI
 * then selects the profile tab and fills the device spinner from GlobalData.devices, and
 * getUserData fetches the account email. That email, kept in userEmail, is reused by reLogin after
 * a successful password change to obtain and store a new user_api_hash and password. Saving a
 * device posts its edited and unchanged fields, then getDevices reloads the list into
 * GlobalData.devices and the spinner, so spinner position p still maps to device index p-1.
 */
package com.dratara.woxtrack.Fragments.Setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dratara.woxtrack.API.ChangePasswordService;
import com.dratara.woxtrack.API.EditDeviceService;
import com.dratara.woxtrack.API.GetDevicesService;
import com.dratara.woxtrack.API.GetUserService;
import com.dratara.woxtrack.API.LoginService;
import com.dratara.woxtrack.Activities.LoginActivity;
import com.dratara.woxtrack.Models.DeviceModel;
import com.dratara.woxtrack.Models.UserModel;
import com.dratara.woxtrack.R;
import com.dratara.woxtrack.Utils.Common;
import com.dratara.woxtrack.Utils.Constants;
import com.dratara.woxtrack.Utils.GlobalData;
import com.dratara.woxtrack.Utils.LoadingDialog;
import com.dratara.woxtrack.Utils.UserPreference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingFragment extends Fragment {

    private static final String TAG = SettingFragment.class.getName();

    /**
     * A new instance is created before each network call and hidden in that call's result
     * callback, so only the most recent one is reachable here.
     */
    private LoadingDialog loadingDialog;

    LayoutInflater mInflater;
    /**
     * Root view returned by onCreateView and used as the ButterKnife binding source.
     */
    View mView;

    /**
     * Currently shown tab: 0 is profile, 1 is devices. Starting at -1 lets the first
     * onChangedSegment(0) call pass its early return and paint the tabs.
     */
    int curIndex = -1;

    /**
     * Views injected through SettingFragment_ViewBinding; they are null before binding and are set
     * back to null by its unbind.
     */
    @BindView(R.id.btnProfile)
    TextView btnProfile;
    @BindView(R.id.bannerProfile)
    TextView bannerProfile;
    @BindView(R.id.btnDevices)
    TextView btnDevices;
    @BindView(R.id.bannerDevices)
    TextView bannerDevices;

    @BindView(R.id.profileLayout)
    RelativeLayout profileLayout;
    @BindView(R.id.edtCurPassword)
    EditText edtCurPassword;
    @BindView(R.id.edtNewPassword)
    EditText edtNewPassword;
    @BindView(R.id.edtConfirm)
    EditText edtConfirm;
    @BindView(R.id.txtUserName)
    TextView txtUserName;
    @BindView(R.id.chkShowPassword)
    CheckBox chkShowPassword;
    @BindView(R.id.edtEmail)
    EditText edtEmail;

    @BindView(R.id.deviceLayout)
    LinearLayout deviceLayout;
    @BindView(R.id.spinDevice)
    Spinner spinDevice;
    @BindView(R.id.edtName)
    EditText edtName;
    @BindView(R.id.edtNote)
    EditText edtNote;
    @BindView(R.id.edtSimNumber)
    EditText edtSimNumber;
    @BindView(R.id.txtExpire)
    TextView txtExpire;
    @BindView(R.id.txtOdometer)
    TextView txtOdometer;
    @BindView(R.id.btnSave)
    TextView btnSave;
    @BindView(R.id.btnLogout)
    TextView btnLogout;

    @BindView(R.id.btnReset)
    TextView btnReset;

    /**
     * Filled by showUserInfo when the user request returns; until then it is empty, and reLogin
     * does nothing for an empty email.
     */
    String userEmail = "";
    /**
     * Device last picked in the spinner; stays null until a real entry (not the prompt) is chosen,
     * and onSaveDevice returns early while it is null.
     */
    DeviceModel selectedDevice;
    /**
     * Rebuilt by getDevices and then published as GlobalData.devices.
     */
    ArrayList<DeviceModel> devices = new ArrayList<>();

    /**
     * Inflates without attaching to container, because the fragment manager adds the returned
     * view. Binding must run before initUI, since initUI touches bound views, and the user request
     * starts last.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mView = inflater.inflate(R.layout.fragment_setting, container, false);
        ButterKnife.bind(this, mView);
        initUI();
        getUserData();

        return mView;
    }

    /**
     * Shows the profile tab and builds the spinner list with the select_device prompt at index 0,
     * followed by the names of GlobalData.devices in order. It also wires the show-password
     * toggle.
     */
    private void initUI() {
        onChangedSegment(0);

        List<String> spinList = new ArrayList<>();
        spinList.add(getString(R.string.select_device));
        for (int i = 0; i < GlobalData.devices.size(); i++) {
            spinList.add(GlobalData.devices.get(i).name);
        }
        ArrayAdapter dataArrayAdapter = new ArrayAdapter(getContext(), android.R.layout.simple_spinner_item, spinList);
        dataArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinDevice.setAdapter(dataArrayAdapter);
        spinDevice.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the prompt, so position p maps to GlobalData.devices index p-1.
                // For example, picking spinner position 2 loads device 1.
                if (position > 0) {
                    getDeviceData(GlobalData.devices.get(position - 1));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });

        chkShowPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checked shows plain text; unchecked puts the password variation back on all
                // three password fields.
                if (chkShowPassword.isChecked()) {
                    edtCurPassword.setInputType(InputType.TYPE_CLASS_TEXT);
                    edtNewPassword.setInputType(InputType.TYPE_CLASS_TEXT);
                    edtConfirm.setInputType(InputType.TYPE_CLASS_TEXT);

                } else {
                    edtCurPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    edtNewPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    edtConfirm.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });
    }

    /**
     * Remembers the device for onSaveDevice and copies its name, notes, SIM number and expiry from
     * device_data, plus its odometer, into the form. If any of the four keys is missing, getString
     * throws before any view is updated, so the form keeps its previous values.
     */
    private void getDeviceData(DeviceModel device) {
        selectedDevice = device;
        try {
            String name = device.device_data.getString("name");
            String Note = device.device_data.getString("additional_notes");
            String SimNumber = device.device_data.getString("sim_number");
            String Expire = device.device_data.getString("expiration_date");
            // String.valueOf turns a null odometer into the text "null" instead of throwing.
            String Odometer = String.valueOf(device.odometer);
            edtName.setText(name);
            edtNote.setText(Note);
            edtSimNumber.setText(SimNumber);
            txtExpire.setText(Expire);
            txtOdometer.setText(Odometer);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the account from GET_USER and, on a parsable reply, shows its email through
     * showUserInfo. A JSON error is only logged, which leaves userEmail empty.
     */
    private void getUserData() {
        loadingDialog = new LoadingDialog(getContext(), false);
        new GetUserService(getContext(), Constants.GET_USER, result -> {
            loadingDialog.hide();
            try {
                JSONObject jObject  = new JSONObject(result);
                UserModel user = new UserModel(jObject);
                showUserInfo(user);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }).execute();
    }

    private void showUserInfo(UserModel user) {
        txtUserName.setText(user.email);
        userEmail = user.email;
    }

    /**
     * Tab buttons, reached through the debounced click listeners set up in the binding class.
     */
    @OnClick(R.id.btnProfile)
    public void onProfile() {
        onChangedSegment(0);
    }

    @OnClick(R.id.btnDevices)
    public void onDevices() {
        onChangedSegment(1);
    }

    /**
     * Resets both tabs to gray text and a light banner and hides both layouts, then highlights and
     * shows only the chosen one. An index other than 0 or 1 leaves both hidden, and tapping the
     * current tab again returns at once.
     */
    private void onChangedSegment(int index) {
        if (curIndex == index) return;
        curIndex = index;
        btnProfile.setTextColor(getResources().getColor(R.color.colorDarkGray));
        bannerProfile.setBackgroundColor(getResources().getColor(R.color.colorLightGray));
        btnDevices.setTextColor(getResources().getColor(R.color.colorDarkGray));
        bannerDevices.setBackgroundColor(getResources().getColor(R.color.colorLightGray));
        profileLayout.setVisibility(View.GONE);
        deviceLayout.setVisibility(View.GONE);

        switch (index) {
            case 0:
                btnProfile.setTextColor(getResources().getColor(R.color.colorBlack));
                bannerProfile.setBackgroundColor(getResources().getColor(R.color.colorMain));
                profileLayout.setVisibility(View.VISIBLE);
                break;
            case 1:
                btnDevices.setTextColor(getResources().getColor(R.color.colorBlack));
                bannerDevices.setBackgroundColor(getResources().getColor(R.color.colorMain));
                deviceLayout.setVisibility(View.VISIBLE);
                break;
        }
    }


    /**
     * Checks run in order: the current password is present and equals the stored saved_password,
     * the new password is non-empty, at least 6 characters long, and equal to the confirmation.
     * The first failing check shows its warning and stops; only after all pass is the change
     * request sent.
     */
    @OnClick(R.id.btnReset)
    public void onResetPassword() {
        String currentPassword = edtCurPassword.getText().toString();
        String newPassword = edtNewPassword.getText().toString();
        String confirm = edtConfirm.getText().toString();
        if (currentPassword.isEmpty()) {
            Common.showAlert(getContext(), getString(R.string.warning), getString(R.string.enter_cur_password));
            return;
        } else {
            // The current password is checked only against this locally stored value (empty if
            // none was saved); it is not part of the request params.
            String savedPassword = UserPreference.getInstance().get("saved_password", "");
            if (!savedPassword.equals(currentPassword)){
                Common.showAlert(getContext(), getString(R.string.warning), getString(R.string.cur_passwod_wrong));
                return;
            }
        }
        if (newPassword.isEmpty()) {
            Common.showAlert(getContext(), getString(R.string.warning), getString(R.string.enter_new_password));
            return;
        } else if (newPassword.length() < 6) {
            Common.showAlert(getContext(), getString(R.string.warning), getString(R.string.min_password_message));
            return;
        } else if (!newPassword.equals(confirm)) {
            Common.showAlert(getContext(), getString(R.string.warning), getString(R.string.not_matched_password));
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("password", newPassword);
        params.put("password_confirmation", confirm);

        loadingDialog = new LoadingDialog(getContext(), false);
        new ChangePasswordService(getContext(), Constants.CHANGE_PASSWORD, params, result -> {
            loadingDialog.hide();
            try {
                JSONObject jObject  = new JSONObject(result);
                int status = jObject.getInt("status");
                // Status 1 means success; the app then logs in again with the new password to
                // refresh the stored credentials. Any other status, or a reply that cannot be
                // parsed, shows failed_change_password.
                if (status == 1) {
                    reLogin(userEmail, newPassword);
                } else {
                    Common.showAlert(getContext(), getString(R.string.error), getString(R.string.failed_change_password));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Common.showAlert(getContext(), getString(R.string.error), getString(R.string.failed_change_password));
            }

        }).execute();

    }

    /**
     * Skipped entirely when either argument is empty, for example when the user request has not
     * yet filled userEmail. On status 1 it stores the new user_api_hash and password in
     * UserPreference and sets GlobalData.user_api_hash, so later requests and the next
     * onResetPassword check use them. Any other status shows the server's message.
     */
    private void reLogin(String email, String password) {
        if (email.length() > 0 && password.length() > 0) {
            loadingDialog = new LoadingDialog(getActivity(), false);
            Map<String, Object> objects = new HashMap<>();
            objects.put("email", email);
            objects.put("password", password);
            new LoginService(getActivity(), Constants.LOGIN, objects, result -> {
                loadingDialog.hide();
                try {
                    JSONObject jObject  = new JSONObject(result);
                    int status = jObject.getInt("status");
                    if (status != 1) {
                        String message = jObject.getString("message");
                        Common.showAlert(getActivity(), getString(R.string.error), message);
                    } else {
                        String userApiHash = jObject.getString("user_api_hash");
                        UserPreference.getInstance().set("user_api_hash", userApiHash);
                        UserPreference.getInstance().set("saved_password", password);
                        GlobalData.user_api_hash = userApiHash;
                        Common.showAlert(getContext(), getString(R.string.success), getString(R.string.success_change_password));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }).execute();
        }
    }

    /**
     * Does nothing until a device is picked. Reads the trimmed name, notes and SIM number from the
     * form and copies the other device_data fields unchanged, so the request carries the full
     * field set.
     */
    @OnClick(R.id.btnSave)
    public void onSaveDevice() {
        if (selectedDevice == null) return;
        try {
            String name = edtName.getText().toString().trim();
            String Note = edtNote.getText().toString().trim();
            String SimNumber = edtSimNumber.getText().toString().trim();
            // Each getString or getInt throws when its key is absent or not convertible. That
            // skips validation and the request, and the outer catch only logs.
            String imei = selectedDevice.device_data.getString("imei");
            int iconId = selectedDevice.device_data.getInt("icon_id");
            int fuelMeasurementId = selectedDevice.device_data.getInt("fuel_measurement_id");
            int tailLength = selectedDevice.device_data.getInt("tail_length");
            int minMovingSpeed = selectedDevice.device_data.getInt("min_moving_speed");
            int minFuel = selectedDevice.device_data.getInt("min_fuel_fillings");
            int minFuelThefts = selectedDevice.device_data.getInt("min_fuel_thefts");
            // Notes may be empty, but the name and SIM number are required.
            if (name.isEmpty()) {
                Common.showAlert(getContext(), getString(R.string.warning), getString(R.string.enter_device_name));
                return;
            } else if (SimNumber.isEmpty()) {
                Common.showAlert(getContext(), getString(R.string.warning), getString(R.string.enter_phone));
                return;
            }
            Map<String, Object> objects = new HashMap<>();
            objects.put("name", name);
            objects.put("additional_notes", Note);
            objects.put("sim_number", SimNumber);
            objects.put("imei", imei);
            objects.put("icon_id", iconId);
            objects.put("fuel_measurement_id", fuelMeasurementId);
            objects.put("tail_length", tailLength);
            objects.put("min_moving_speed", minMovingSpeed);
            objects.put("min_fuel_fillings", minFuel);
            objects.put("min_fuel_thefts", minFuelThefts);

            loadingDialog = new LoadingDialog(getContext(), false);
            // The device id is passed as its own argument alongside the field map.
            new EditDeviceService(getContext(), Constants.EDIT_DEIVE, selectedDevice.id, objects, result -> {
                loadingDialog.hide();
                try {
                    JSONObject jObject  = new JSONObject(result);
                    int status = jObject.getInt("status");
                    if (status == 1) {
                        Common.showAlert(getContext(), getString(R.string.success), getString(R.string.success_change_device));
                        // On success the list is reloaded so the spinner and GlobalData.devices
                        // show the edited name.
                        getDevices();
                    } else {
                        Common.showAlert(getContext(), getString(R.string.error), getString(R.string.failed_change_device));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }).execute();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects a JSON array of groups, each holding an items array of devices, and flattens every
     * group into one list in order. For example, groups of 2 and 3 items give devices at indices 0
     * to 4.
     */
    private void getDevices() {
        devices = new ArrayList<>();
        loadingDialog = new LoadingDialog(getContext(), false);
        new GetDevicesService(getContext(), Constants.GET_DEVICES, result -> {
            loadingDialog.hide();
            try {
                JSONArray groups = new JSONArray(result);
                for (int i = 0; i < groups.length(); i++) {
                    JSONObject group = (JSONObject) groups.get(i);
                    JSONArray items = group.getJSONArray("items");
                    for (int j = 0; j < items.length(); j++) {
                        JSONObject item = (JSONObject) items.get(j);
                        DeviceModel deviceModel = new DeviceModel(item);
                        // An absent sensors key and a JSON null both read as the text "null" and
                        // become an empty array; any other value is parsed as a JSON array string.
                        String sensors = item.optString("sensors", "null");
                        JSONArray aSensors = sensors.equals("null") ? new JSONArray() : new JSONArray(sensors);
                        for (int k = 0; k < aSensors.length(); k++) {
                            JSONObject objSensor = aSensors.getJSONObject(k);
                            // A sensor of type odometer sets the odometer and one named Ignition
                            // sets ignition. When several sensors match, the last one wins.
                            if (objSensor.getString("type").equals("odometer")) {
                                deviceModel.odometer = objSensor.getString("value");
                            }
                            if (objSensor.getString("name").equals("Ignition")) {
                                deviceModel.ignition = objSensor.getString("value");
                            }
                        }
                        devices.add(deviceModel);
                    }
                    // Assigned after each group, but it is the same list object, so after the loop
                    // it holds every device.
                    GlobalData.devices = devices;
                }
                // The device spinner shows the saved names; its first item stays the prompt.
                ArrayAdapter spinAdapter = (ArrayAdapter) spinDevice.getAdapter();
                // Works in place on the adapter built in initUI over a mutable ArrayList; clear
                // and add notify the spinner by default, and putting the prompt back first keeps
                // the p-1 mapping.
                spinAdapter.clear();
                spinAdapter.add(getString(R.string.select_device));
                for (DeviceModel device : devices) spinAdapter.add(device.name);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }).execute();
    }

    /**
     * Blanks the stored api hash and saved password, opens LoginActivity, and finishes the host
     * activity so Back does not return to this screen.
     */
    @OnClick(R.id.btnLogout)
    public void logout() {
        UserPreference.getInstance().set("user_api_hash", "");
        UserPreference.getInstance().set("saved_password", "");
        startActivity(new Intent(getContext(), LoginActivity.class));
        getActivity().finish();
    }


}
