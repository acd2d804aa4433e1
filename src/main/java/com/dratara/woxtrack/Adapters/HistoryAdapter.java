/*
 * Shows a trip history as a RecyclerView list whose row layout depends on each entry's status: 1
 * is a drive row with start and end times and addresses, 2 is a parking row, and 0, 3, 4 or any
 * other value is a plain row with a label, time and icon. getItemViewType returns the status, so
 * onCreateViewHolder and onBindViewHolder branch on the same number. Addresses come from the
 * device geocoder through getAddress, and a tapped row reports its position to the ReportFragment.
 */
package com.dratara.woxtrack.Adapters;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dratara.woxtrack.Activities.MainActivity;
import com.dratara.woxtrack.Fragments.Report.ReportFragment;
import com.dratara.woxtrack.Models.HistoryModel;
import com.dratara.woxtrack.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.CustomViewHolder> {

    ArrayList<HistoryModel> histories;
    private MainActivity mContext;
    private ReportFragment fragment;


    public HistoryAdapter(MainActivity mContext, ReportFragment fragment, ArrayList<HistoryModel> histories) {
        this.mContext = mContext;
        this.fragment = fragment;
        this.histories = histories;
    }


    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        View v;
        RecyclerView.LayoutParams lp;
        // Status 0, 3 and 4 share the plain layout; the final else uses it too, so an unknown
        // status still gets a row.
        if (viewType == 3 || viewType == 0 || viewType == 4) {
            v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_history, null, false);
            lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            v.setLayoutParams(lp);
        } else if (viewType == 1) {
            v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_history_drive, null, false);
            // Drive rows get a fixed 140 dp height instead of wrapping their content.
            lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,dpToPx(140, mContext));
            v.setLayoutParams(lp);
        } else if (viewType == 2) {
            v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_history_parking, null, false);
            lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            v.setLayoutParams(lp);
        } else {
            v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_history, null, false);
            lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            v.setLayoutParams(lp);
        }
        return new HistoryAdapter.CustomViewHolder(v);
    }

    /**
     * Converts density-independent pixels to pixels for the current screen, and the cast
     * truncates: 140 dp at density 2.625 is 367.5, returned as 367.
     */
    public static int dpToPx(float dp, Context context) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    @Override
    public int getItemViewType(final int position) {
        // Using the raw status as the view type means rows only reuse holders inflated for the
        // same status.
        return histories.get(position).status;

    }

    @Override
    public void onBindViewHolder(CustomViewHolder customViewHolder, final int pos) {
        HistoryModel history = histories.get(pos);
        if (history.status == 3 || history.status == 0 || history.status == 4) {
            customViewHolder.txtShowTime.setText(history.show);
            // A literal "null" string, as opposed to a null reference, shows as an empty time.
            if (history.time.equals("null")) {
                customViewHolder.txtTime.setText("");
            } else {
                customViewHolder.txtTime.setText(history.time);
            }

            // Only status 0, 3 or 4 reach this chain, so 3 gets the start icon and 0 or 4 the end
            // icon.
            if (history.status == 3)
                customViewHolder.imgStatus.setImageResource(R.drawable.ic_start);
            else if (history.status == 2)
                customViewHolder.imgStatus.setImageResource(R.drawable.ic_park);
            else if (history.status == 1)
                customViewHolder.imgStatus.setImageResource(R.drawable.ic_drive);
            else
                customViewHolder.imgStatus.setImageResource(R.drawable.ic_end);
        }

        if (history.status == 1) {
            try {
                // The first and last entries of items give the trip's start and end; with one
                // entry both are the same point, and an empty array throws JSONException here.
                JSONObject item = history.items.getJSONObject(0);
                String start = item.getString("time");
                customViewHolder.txtStartTime.setText(start);
                JSONObject end = history.items.getJSONObject(history.items.length() - 1);
                String endTime = end.getString("time");
                customViewHolder.txtEndTime.setText(endTime);
                customViewHolder.txtDistance.setText(history.distance + " Km");
                customViewHolder.txtDuration.setText(history.time);

                // Each entry must hold "time", "lat" and "lng"; a missing key throws into the
                // catch below, and every field after the failing read keeps whatever the recycled
                // row showed before.
                double startLat = item.getDouble("lat");
                double startLon = item.getDouble("lng");

                // Geocoding runs synchronously during binding, and a point with no result shows an
                // empty string.
                customViewHolder.txtStartAddress.setText(getAddress(startLat, startLon));

                double endLat = end.getDouble("lat");
                double endLon = end.getDouble("lng");

                customViewHolder.txtEndAddress.setText(getAddress(endLat, endLon));


            } catch (JSONException e) {
                e.printStackTrace();
            }


        } else if (history.status == 2) {
            // Label and time are joined by three spaces, e.g. "Parked" and "01:20" give "Parked
            // 01:20".
            customViewHolder.txtParkingTimes.setText(history.show + "   " + history.time);
        }

        customViewHolder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the position captured at bind time to the fragment.
                fragment.onClieckedHistoryItem(pos);
            }
        });

    }

    /**
     * Returns the first address line for the point, or "" when the lookup finds none or throws
     * IOException.
     */
    private String getAddress(double lat, double lon) {

        Geocoder geocoder = new Geocoder(mContext, Locale.getDefault());
        try {
            List<Address> addresses = geocoder.getFromLocation(lat, lon, 1);
            if (addresses == null || addresses.isEmpty()) return "";
           return addresses.get(0).getAddressLine(0);

        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, giving no rows.
        return histories != null ? histories.size() : 0;
    }

    /**
     * One holder type serves all three layouts, so fields whose id is absent from the inflated
     * layout are null; each status branch in onBindViewHolder reads only the fields of its own
     * layout.
     */
    class CustomViewHolder extends RecyclerView.ViewHolder {
        LinearLayout contentLayout;
        ImageView imgStatus;
        TextView txtShowTime, txtTime, txtEndTime, txtStartTime, txtEndAddress, txtStartAddress, txtDistance, txtDuration, txtParkingTimes;

        CustomViewHolder(View view) {
            super(view);
            contentLayout = view.findViewById(R.id.contentLayout);
            imgStatus = view.findViewById(R.id.imgStatus);
            txtShowTime = view.findViewById(R.id.txtShowTime);
            txtTime = view.findViewById(R.id.txtTime);
            txtEndTime = view.findViewById(R.id.txtEndTime);
            txtStartTime = view.findViewById(R.id.txtStartTime);
            txtEndAddress = view.findViewById(R.id.txtEndAddress);
            txtStartAddress = view.findViewById(R.id.txtStartAddress);
            txtDistance = view.findViewById(R.id.txtDistance);
            txtDuration = view.findViewById(R.id.txtDuration);
            txtParkingTimes = view.findViewById(R.id.txtParkingTimes);
        }
    }

}
