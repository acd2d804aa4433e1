/*
 * Builds a trip report for one device. A spinner lists GlobalData.devices under a placeholder, the
 * date fields start at today, and the time spinners span 00:00 to 23:59. Show sends the device id
 * and range to the history request; the reply fills the totals, the three graphs and a
 * HistoryAdapter list whose rows are kept in histories. HistoryAdapter is given this fragment, and
 * onClieckedHistoryItem(pos) replots the graphs with that one row's points.
 */
package com.dratara.woxtrack.Fragments.Report;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dratara.woxtrack.API.GetHistoryService;
import com.dratara.woxtrack.Activities.MainActivity;
import com.dratara.woxtrack.Adapters.HistoryAdapter;
import com.dratara.woxtrack.Models.DeviceModel;
import com.dratara.woxtrack.Models.HistoryModel;
import com.dratara.woxtrack.R;
import com.dratara.woxtrack.Utils.Constants;
import com.dratara.woxtrack.Utils.GlobalData;
import com.dratara.woxtrack.Utils.LoadingDialog;
import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.helper.DateAsXAxisLabelFormatter;
import com.jjoe64.graphview.series.DataPoint;
import com.jjoe64.graphview.series.LineGraphSeries;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Trip report of one device over a date and time range: totals, speed, fuel and engine graphs and
 * the timeline of drives and stops.
 */
public class ReportFragment extends Fragment {

    private LoadingDialog loadingDialog;

    View mView;

    @BindView(R.id.scrollView)
    ScrollView scrollView;
    @BindView(R.id.spinDevice)
    Spinner spinDevice;
    @BindView(R.id.edtFromDate)
    EditText edtFromDate;
    @BindView(R.id.edtFromTime)
    Spinner edtFromTime;
    @BindView(R.id.edtToDate)
    EditText edtToDate;
    @BindView(R.id.edtToTime)
    Spinner edtToTime;
    @BindView(R.id.btnShow)
    TextView btnShow;
    @BindView(R.id.detailLayout)
    LinearLayout detailLayout;
    @BindView(R.id.speedGraph)
    GraphView speedGraph;
    @BindView(R.id.fuelGraph)
    GraphView fuelGraph;
    @BindView(R.id.engineGraph)
    GraphView engineGraph;
    @BindView(R.id.recycleView)
    RecyclerView recycleView;
    @BindView(R.id.txtTripVal)
    TextView txtTripVal;
    @BindView(R.id.txtDisVal)
    TextView txtDisVal;
    @BindView(R.id.txtTimeVal)
    TextView txtTimeVal;
    @BindView(R.id.txtTimeUnit)
    TextView txtTimeUnit;
    @BindView(R.id.txtSpeedVal)
    TextView txtSpeedVal;

    DeviceModel selectedDevice;
    /**
     * The indices match the adapter's rows, which is how onClieckedHistoryItem finds a row by
     * position. Each report replaces the list.
     */
    ArrayList<HistoryModel> histories = new ArrayList<>();
    /**
     * Parses the point times the server sends. The US locale keeps digit parsing the same whatever
     * the phone's locale is.
     */
    SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mView = inflater.inflate(R.layout.fragment_report, container, false);
        // Binding must come before initUI, which uses the bound views.
        ButterKnife.bind(this, mView);
        initUI();

        return mView;
    }

    private void initUI() {
        List<String> spinList = new ArrayList<>();
        // Position 0 is a placeholder, so device i sits at spinner position i + 1.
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
                // For example, position 3 picks devices.get(2). The placeholder clears the
                // selection, so Show then does nothing.
                selectedDevice = position > 0 ? GlobalData.devices.get(position - 1) : null;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });

        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        edtFromDate.setText(today);
        edtToDate.setText(today);

        List<String> times = new ArrayList<>();
        // Gives 24 whole hours, 00:00 to 23:00, and then 23:59, 25 entries in all, so a range can
        // end at the last minute of the day.
        for (int hour = 0; hour < 24; hour++) {
            times.add(String.format(Locale.US, "%02d:00", hour));
        }
        times.add("23:59");
        ArrayAdapter<String> timeAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, times);
        timeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        edtFromTime.setAdapter(timeAdapter);
        // Both spinners share one adapter. From stays at index 0 (00:00) and To is set to the last
        // entry (23:59), so the default range covers all of today.
        edtToTime.setAdapter(timeAdapter);
        edtToTime.setSelection(times.size() - 1);

        for (GraphView graph : new GraphView[]{speedGraph, fuelGraph, engineGraph}) {
            // The x values are Dates in milliseconds; this formatter labels them as hours and
            // minutes.
            graph.getGridLabelRenderer().setLabelFormatter(new DateAsXAxisLabelFormatter(getActivity(), new SimpleDateFormat("HH:mm", Locale.US)));
        }
        recycleView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // The list sits inside the outer ScrollView. With nested scrolling off, the ScrollView
        // does all the scrolling.
        recycleView.setNestedScrollingEnabled(false);
    }

    @OnClick(R.id.btnShow)
    public void onShowDetail() {
        // Without a chosen device, the tap is ignored silently.
        if (selectedDevice == null) return;
        String fromDate = edtFromDate.getText().toString().trim();
        String toDate = edtToDate.getText().toString().trim();
        // The times are sent as the spinner text, for example "08:00".
        String fromTime = edtFromTime.getSelectedItem().toString();
        String toTime = edtToTime.getSelectedItem().toString();

        loadingDialog = new LoadingDialog(getContext(), false);
        new GetHistoryService(getContext(), Constants.GET_HISTORY, selectedDevice.id, fromDate, fromTime, toDate, toTime, false, result -> {
            loadingDialog.hide();
            try {
                JSONObject jObject = new JSONObject(result);
                JSONArray items = jObject.getJSONArray("items");
                // A new list is built instead of clearing the old one. The adapter of the previous
                // report keeps its own list until it is replaced below.
                histories = new ArrayList<>();
                for (int i = 0; i < items.length(); i++) {
                    histories.add(new HistoryModel(items.getJSONObject(i)));
                }
                txtTripVal.setText(jObject.getString("drives"));
                txtDisVal.setText(jObject.getString("distance_sum"));
                int moveSeconds = jObject.getInt("move_duration");
                // Under an hour, the time shows in whole minutes: 2700 s gives 45, and integer
                // division drops leftover seconds. From an hour up, it shows hours to one decimal:
                // 5400 s gives "1.5".
                if (moveSeconds < 3600) {
                    txtTimeVal.setText(String.valueOf(moveSeconds / 60));
                    txtTimeUnit.setText(R.string.minutes);
                } else {
                    txtTimeVal.setText(String.format(Locale.US, "%.1f", moveSeconds / 3600.0));
                    txtTimeUnit.setText(R.string.hours);
                }
                txtSpeedVal.setText(jObject.getString("top_speed"));

                // The graphs first show the points of every row of the report.
                showGraphs(histories);
                recycleView.setAdapter(new HistoryAdapter((MainActivity) getActivity(), this, histories));
                detailLayout.setVisibility(View.VISIBLE);
            } catch (JSONException | ParseException e) {
                e.printStackTrace();
            }
        }).execute();
    }

    public void onClieckedHistoryItem(int pos) {
        ArrayList<HistoryModel> selected = new ArrayList<>();
        // Wraps the one row in a list so that showGraphs plots it the same way as a whole report.
        selected.add(histories.get(pos));
        try {
            showGraphs(selected);
        } catch (JSONException | ParseException e) {
            e.printStackTrace();
        }
        // Scrolls the outer ScrollView to the top of detailLayout.
        scrollView.smoothScrollTo(0, detailLayout.getTop());
    }

    /**
     * Plots the points of the given rows against time: speed, fuel level and engine (on 1, off 0).
     */
    private void showGraphs(ArrayList<HistoryModel> rows) throws JSONException, ParseException {
        List<DataPoint> speeds = new ArrayList<>();
        List<DataPoint> fuels = new ArrayList<>();
        List<DataPoint> engines = new ArrayList<>();
        // Points of all rows are joined in row order. Each point adds one value to every graph at
        // the same x.
        for (HistoryModel history : rows) {
            for (int i = 0; i < history.items.length(); i++) {
                JSONObject point = history.items.getJSONObject(i);
                // A time that does not match the pattern throws ParseException, and the graphs are
                // then left unchanged.
                Date time = timeFormat.parse(point.getString("time"));
                speeds.add(new DataPoint(time, point.getDouble("speed")));
                fuels.add(new DataPoint(time, point.getDouble("fuel")));
                // The engine flag is plotted as a number: true gives 1, false gives 0.
                engines.add(new DataPoint(time, point.getBoolean("engine") ? 1 : 0));
            }
        }
        setGraph(speedGraph, speeds);
        setGraph(fuelGraph, fuels);
        setGraph(engineGraph, engines);
    }

    private void setGraph(GraphView graph, List<DataPoint> points) {
        // Clears earlier series, so the graph shows only this call's points and does not draw them
        // over the last report.
        graph.removeAllSeries();
        graph.addSeries(new LineGraphSeries<>(points.toArray(new DataPoint[0])));
    }
}
