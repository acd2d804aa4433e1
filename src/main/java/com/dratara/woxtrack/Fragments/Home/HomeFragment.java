/*
 * Shows the user's tracked devices in a list that can be narrowed by a search box and by one of
 * four status segments, and reordered by a spinner. onCreateView binds the views, sets up the
 * controls and fetches the full grouped device list. Once that list has been handled, a timer
 * polls for the latest device states every 3 seconds while the fragment is resumed, and merges
 * them in by id. Search text, segment clicks and each poll run the same chain: searchDevices
 * builds searchedDevices from devices, filterDevices narrows that into filteredDevices by
 * curIndex, and sortDevice orders it by orderIndex and hands it to the adapter.
 */
package com.dratara.woxtrack.Fragments.Home;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dratara.woxtrack.API.GetDevicesService;
import com.dratara.woxtrack.API.GetLatestDevicesService;
import com.dratara.woxtrack.Activities.MainActivity;
import com.dratara.woxtrack.Adapters.DeviceAdapter;
import com.dratara.woxtrack.Models.DeviceModel;
import com.dratara.woxtrack.R;
import com.dratara.woxtrack.Utils.Constants;
import com.dratara.woxtrack.Utils.GlobalData;
import com.dratara.woxtrack.Utils.LoadingDialog;
import com.dratara.woxtrack.Utils.NameComparator;
import com.dratara.woxtrack.Utils.SpeedComparator;
import com.dratara.woxtrack.Utils.UpdateComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment implements TextWatcher {

    @BindView(R.id.edtSearch)
    EditText edtSearch;

    @BindView(R.id.btnOnline)
    LinearLayout btnOnline;
    @BindView(R.id.btnAway)
    LinearLayout btnAway;
    @BindView(R.id.btnOffline)
    LinearLayout btnOffline;
    @BindView(R.id.btnAll)
    LinearLayout btnAll;
    @BindView(R.id.txtAll)
    TextView txtAll;

    @BindView(R.id.spinOrder)
    Spinner spinOrder;

    private static final String TAG = HomeFragment.class.getName();
    LayoutInflater mInflater;

    View mView;
    @BindView(R.id.recycleView)
    RecyclerView recycleView;
    DeviceAdapter adapter;

    private LoadingDialog loadingDialog;

    /**
     * Starts at -1 so that initUI's onChangedSegment(3) is not skipped by that method's equality
     * check. Any value outside 0..3 makes filterDevices leave filteredDevices empty.
     */
    int curIndex = -1; // 0: online, 1: away, 2: offline, 3: all
    /**
     * At -1 no case in sortDevice matches, so the list keeps its current order until a spinner
     * item is picked.
     */
    int orderIndex = -1; //0: name, 1: status, 2: speed, 3: last update
    /**
     * The full list from the server; each poll replaces entries in place by id, keeping their
     * positions.
     */
    ArrayList<DeviceModel> devices = new ArrayList<>();
    /**
     * Holds the devices whose name or address contains the search text. When the text is empty it
     * is the very same list object as devices.
     */
    ArrayList<DeviceModel> searchedDevices = new ArrayList<>();
    /**
     * The list the adapter shows. With the All segment it is the same object as searchedDevices,
     * so an in-place Collections.sort here also reorders devices and GlobalData.devices when the
     * search is empty.
     */
    ArrayList<DeviceModel> filteredDevices = new ArrayList<>();
    /**
     * Created once the first device list arrives while the fragment is resumed; onPause cancels
     * it and onResume starts a new one.
     */
    Timer timer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        mView = inflater.inflate(R.layout.fragment_home, container, false);
        // Binding must come before initUI, which reads the bound spinner, buttons and search box.
        ButterKnife.bind(this, mView);
        initUI();
        getDevices();

        return mView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancelling, purging and clearing the timer stops polling while the fragment is not in
        // the foreground. The null is what tells onResume that a new timer is needed.
        if(timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // adapter is set only by setupRecyclerView, so polling resumes only after the first fetch
        // has completed, whether it parsed or not.
        if(timer == null && adapter != null) setupTimer();
    }

    private void initUI() {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Starts on the All segment; no data exists yet, so this only styles the buttons.
        onChangedSegment(3);
        // These positions 0 to 3 must match the cases in sortDevice: name, status, speed, update.
        List<String> orderSpin = new ArrayList<>();
        orderSpin.add(getString(R.string.name));
        orderSpin.add(getString(R.string.status));
        orderSpin.add(getString(R.string.speed));
        orderSpin.add(getString(R.string.update));

        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, orderSpin);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinOrder.setAdapter(spinnerArrayAdapter);
        spinOrder.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                orderIndex = i;
                // Skipped while no devices are loaded. This also covers the time before
                // setupRecyclerView creates the adapter that sortDevice calls.
                if(devices.size() > 0) sortDevice();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Each keystroke reruns search, filter and sort through onTextChanged.
        edtSearch.addTextChangedListener(this);

    }

    private void getDevices() {

        loadingDialog = new LoadingDialog(getContext(), false);

        new GetDevicesService(getContext(), Constants.GET_DEVICES, (response) -> {

            // Hidden before parsing, so the dialog goes away whether the parse below succeeds or
            // fails.
            loadingDialog.hide();
            try {
                // A recreated view fetches the list again, so it starts from an empty one.
                devices = new ArrayList<>();
                // Expects a JSON array of groups, each with an "items" array of device objects,
                // and flattens all groups into one list. Example: two groups with 2 and 3 items
                // give 5 devices.
                JSONArray groups_array = new JSONArray(response);
                for (int i=0 ; i< groups_array.length(); i++) {
                    JSONObject group_object = (JSONObject) groups_array.get(i);
                    JSONArray devices_array = group_object.getJSONArray("items");
                    for(int j = 0; j < devices_array.length(); j ++) {
                        JSONObject device_object = (JSONObject) devices_array.get(j);
                        DeviceModel device = new DeviceModel(device_object);

                        String sensors = device_object.optString("sensors", "null");
                        // The server may send null for sensors or leave the field out, both read
                        // as the text "null"; only a non-"null" string is parsed as a JSON array.
                        if(!sensors.equals(null) && !sensors.equals("null")) {
                            JSONArray array = new JSONArray(sensors);
                            for(int p = 0; p < array.length(); p ++) {
                                JSONObject object = array.getJSONObject(p);
                                // Only "odometer" and "acc" sensors are kept, as raw strings; if a
                                // type appears twice, the later value wins. getString throws
                                // JSONException when "type" or "value" is missing, which abandons
                                // the whole parse and goes to the catch.
                                if(object.getString("type").equals("odometer")) {
                                    device.odometer = object.getString("value");
                                }
                                if(object.getString("type").equals("acc")) {
                                    device.ignition = object.getString("value");
                                }
                            }
                        }

                        devices.add(device);
                    }
                }

                // Hands GlobalData the same list object, so later in-place replacements by a poll
                // are visible there too.
                GlobalData.devices = devices;

                // All three lists are now one object, and the adapter gets it as is. Any search
                // text or segment chosen earlier is not applied until the next keystroke, click or
                // poll.
                searchedDevices = devices;
                filteredDevices = devices;

                // Setup Timer; while paused, onResume starts it instead.
                if(isResumed() && timer == null) setupTimer();

                // Setup View
                setupRecyclerView();

            } catch (JSONException e) {
                e.printStackTrace();
                // A list that can't be read is shown empty, so the filters and order still work.
                setupRecyclerView();
            }

        }).execute();
    }

    private void setupTimer() {
        timer = new Timer();
        // Polls every 3000 ms starting immediately; each tick builds a new GetLatestDevicesService
        // request off the main thread's timer thread, so a slow response can overlap the next
        // tick.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                getLatestDevices();
            }
        }, 0, 3000);
    }

    private void searchDevices(String search) {
        searchedDevices = new ArrayList<>();
        // Matches case-insensitively on a substring of the name or the address; for example "tru"
        // matches a device named "Truck 7". toLowerCase is called on both fields, so both must be
        // non-null.
        if(search.isEmpty()) {
            searchedDevices = devices;
        } else {
            for(int i = 0; i < devices.size(); i ++) {
                DeviceModel device = devices.get(i);
                if(device.name.toLowerCase().contains(search.toLowerCase()) || device.address.toLowerCase().contains(search.toLowerCase())) {
                    searchedDevices.add(device);
                }
            }
        }
        // Re-filtering with the current segment keeps the chosen segment and order after each new
        // search.
        filterDevices(curIndex);
    }


    private void filterDevices(int index) {
        filteredDevices = new ArrayList<>();
        // Picks its branch from the field curIndex. The click handlers set that field through
        // onChangedSegment before calling here.
        if(curIndex == 3) {
            filteredDevices = searchedDevices;
        } else if(curIndex == 0) {
            for(int i = 0; i < searchedDevices.size(); i ++) {
                DeviceModel device = searchedDevices.get(i);
                // Online covers both "online" and "engine". Example: statuses [online, ack,
                // engine, offline] keep the 1st and 3rd.
                if(device.online.equals("online") || device.online.equals("engine")) {
                    filteredDevices.add(device);
                }
            }
        } else if(curIndex == 1) {
            for(int i = 0; i < searchedDevices.size(); i ++) {
                DeviceModel device = searchedDevices.get(i);
                // The Away segment is the "ack" status.
                if(device.online.equals("ack")) {
                    filteredDevices.add(device);
                }
            }
        } else if(curIndex == 2) {
            for(int i = 0; i < searchedDevices.size(); i ++) {
                DeviceModel device = searchedDevices.get(i);
                if(device.online.equals("offline")) {
                    filteredDevices.add(device);
                }
            }
        }
        sortDevice();
    }

    private void sortDevice() {

        // The name, speed and update cases sort filteredDevices in place with the comparators. The
        // status case builds a new list instead.
        switch (orderIndex) {
            case 0:
                Collections.sort(filteredDevices, new NameComparator());
                break;
            case 1:
                // Status order is a three-pass grouping rather than a comparator sort:
                // online/engine first, then ack, then offline, each group keeping its earlier
                // order. Example: [offline A, online B, ack C, engine D] becomes [B, D, C, A]. A
                // device with any other status is left out of the result.
                ArrayList<DeviceModel> byStatus = new ArrayList<>();
                for(int i = 0; i < filteredDevices.size(); i ++) {
                    DeviceModel device = filteredDevices.get(i);
                    if(device.online.equals("online") || device.online.equals("engine")) {
                        byStatus.add(device);
                    }
                }
                for(int i = 0; i < filteredDevices.size(); i ++) {
                    DeviceModel device = filteredDevices.get(i);
                    if(device.online.equals("ack")) {
                        byStatus.add(device);
                    }
                }
                for(int i = 0; i < filteredDevices.size(); i ++) {
                    DeviceModel device = filteredDevices.get(i);
                    if(device.online.equals("offline")) {
                        byStatus.add(device);
                    }
                }
                filteredDevices = byStatus;
                break;
            case 2:
                Collections.sort(filteredDevices, new SpeedComparator());
                break;
            case 3:
                Collections.sort(filteredDevices, new UpdateComparator());
                break;
        }
        // Every search, filter and spinner change ends here, so the adapter must already exist.
        adapter.updateData(filteredDevices);
    }

    private void getLatestDevices() {

        // Runs on each timer tick. The response is a single object whose "items" array holds
        // device objects, unlike the grouped array that getDevices reads.
        new GetLatestDevicesService(getContext(), Constants.GET_LATEST_DEVICES, (response) -> {
            try {
                JSONObject object = new JSONObject(response);
                JSONArray devices_array = object.getJSONArray("items");
                for(int j = 0; j < devices_array.length(); j ++) {
                    JSONObject device_object = (JSONObject) devices_array.get(j);
                    DeviceModel device = new DeviceModel(device_object);

                    String sensors = device_object.optString("sensors", "null");
                    if(!sensors.equals(null) && !sensors.equals("null")) {
                        JSONArray array = new JSONArray(sensors);
                        for(int p = 0; p < array.length(); p ++) {
                            JSONObject sensor_object = array.getJSONObject(p);
                            if(sensor_object.getString("type").equals("odometer")) {
                                device.odometer = sensor_object.getString("value");
                            }
                            if(sensor_object.getString("type").equals("acc")) {
                                device.ignition = sensor_object.getString("value");
                            }
                        }
                    }

                    // Update
                    for(int i = 0; i < devices.size(); i ++) {
                        if(device.id == devices.get(i).id) {
                            devices.set(i, device);
                            updateRecyclerView(devices, i);
                        }
                    }
                }

                GlobalData.devices = devices;

                // Reruns the full search, filter and sort chain with the trimmed search text, so
                // updated statuses move devices into the right segment and order.
                searchDevices(edtSearch.getText().toString().trim());

            } catch (JSONException e) {
                // A malformed poll response is only logged. Devices replaced before the error stay
                // replaced, but the search, filter and sort chain is not rerun.
                e.printStackTrace();
            }

        }).execute();
    }


    private void setupRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setRecycleChildrenOnDetach(true);
        recycleView.setLayoutManager(layoutManager);

        // The host activity must be a MainActivity, or this cast throws ClassCastException.
        MainActivity mainActivity = (MainActivity) getActivity();
        // Each call builds a new adapter over whichever list filteredDevices points to at that
        // moment.
        adapter = new DeviceAdapter(mainActivity, this, filteredDevices);
        recycleView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

    }

    private void updateRecyclerView(ArrayList<DeviceModel> devices, int position) {
        // The position is an index into the full devices list, not into filteredDevices.
        adapter.updateData(devices, position);
    }

    @OnClick(R.id.btnOnline)
    public void onOnline() {
        // Each segment handler restyles the buttons, then re-filters. Filtering still runs when
        // the segment was already selected, even though onChangedSegment returns early.
        onChangedSegment(0);
        filterDevices(curIndex);
    }

    @OnClick(R.id.btnAway)
    public void onAway() {
        onChangedSegment(1);
        filterDevices(curIndex);
    }

    @OnClick(R.id.btnOffline)
    public void onOffline() {
        onChangedSegment(2);
        filterDevices(curIndex);
    }

    @OnClick(R.id.btnAll)
    public void onAll() {
        onChangedSegment(3);
        filterDevices(curIndex);
    }

    private void onChangedSegment(int index) {
        // Tapping the segment that is already selected leaves the styling untouched.
        if(curIndex == index) return;
        curIndex = index;
        
        // All four buttons are reset to unselected before one is highlighted. The outer buttons
        // use left and right shapes and the inner ones the center shape; only All also switches
        // its text colour, to white when selected.
        btnOnline.setBackground(getResources().getDrawable(R.drawable.left_unselected));
        btnAway.setBackground(getResources().getDrawable(R.drawable.center_unselected));
        btnOffline.setBackground(getResources().getDrawable(R.drawable.center_unselected));
        btnAll.setBackground(getResources().getDrawable(R.drawable.right_unselected));
        txtAll.setTextColor(getResources().getColor(R.color.colorBlack));
        
        switch (index) {
            case 0:
                btnOnline.setBackground(getResources().getDrawable(R.drawable.left_selected));
                break;
            case 1:
                btnAway.setBackground(getResources().getDrawable(R.drawable.center_selected));
                break;
            case 2:
                btnOffline.setBackground(getResources().getDrawable(R.drawable.center_selected));
                break;
            // Any index other than 0 to 2 highlights All.
            default:
                btnAll.setBackground(getResources().getDrawable(R.drawable.right_selected));
                txtAll.setTextColor(getResources().getColor(R.color.colorWhite));
                break;
        }
    }


    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Searches on the raw text as typed, untrimmed, whereas the poll path trims it.
        searchDevices(charSequence.toString());
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
