/*
 * Shows a list of device records in a RecyclerView, one item_device row each, with name, online
 * state, speed, time, odometer, ignition and an address looked up from the coordinates. The
 * MainActivity passed in supplies strings and the geocoding context, and it receives the device
 * when a row is tapped. Callers swap the list through either updateData overload, which then tells
 * the RecyclerView what to redraw.
 */
package com.dratara.woxtrack.Adapters;

import android.location.Address;
import android.location.Geocoder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dratara.woxtrack.Activities.MainActivity;
import com.dratara.woxtrack.Models.DeviceModel;
import com.dratara.woxtrack.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DeviceAdapter extends RecyclerView.Adapter<DeviceAdapter.CustomViewHolder> {

    /**
     * The caller's list object itself is kept, and every bind and count reads it directly.
     */
    ArrayList<DeviceModel> devices;
    private MainActivity mContext;
    private Fragment fragment;

    public DeviceAdapter(MainActivity mContext, Fragment fragment, ArrayList<DeviceModel> devices) {
        this.mContext = mContext;
        this.fragment = fragment;
        this.devices = devices;
    }

    /**
     * Replaces the list but reports only row pos as changed, so only that row rebinds; rows added,
     * removed or moved need the other overload.
     */
    public void updateData(ArrayList<DeviceModel> devices, int pos) {
        this.devices = devices;
        notifyItemChanged(pos);
    }

    public void updateData(ArrayList<DeviceModel> devices) {
        this.devices = devices;
        notifyDataSetChanged();
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, final int pos) {
        // Inflating with a null root drops the layout's own root params, so full width and content
        // height are set explicitly below.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_device, null, false);
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        v.setLayoutParams(lp);
        return new CustomViewHolder(v);
    }

    @Override
    public void onBindViewHolder(CustomViewHolder customViewHolder, final int pos) {
        // The raw status text follows the name, e.g. a device named Van with status ack shows
        // "Van, ack".
        customViewHolder.txtName.setText(devices.get(pos).name + ", " + devices.get(pos).online);
        customViewHolder.txtSpeed.setText(mContext.getString(R.string.speed) + ": " + devices.get(pos).speed + " Km");
        customViewHolder.txtTime.setText(devices.get(pos).time);
        // Exactly "offline" gives the offline icon and exactly "ack" the away icon; any other
        // status string shows the online icon.
        if (devices.get(pos).online.equals("offline"))
            customViewHolder.imgOnline.setImageResource(R.drawable.ic_offline);
        else if (devices.get(pos).online.equals("ack"))
            customViewHolder.imgOnline.setImageResource(R.drawable.ic_away);
        else
            customViewHolder.imgOnline.setImageResource(R.drawable.ic_online);
        customViewHolder.txtOdometer.setText(mContext.getString(R.string.odometer) + ": " + devices.get(pos).odometer);
        customViewHolder.txtIgnition.setText(mContext.getString(R.string.ignition) + ": " + devices.get(pos).ignition);
        // Binding already runs on the main thread, so runOnUiThread runs this lookup at once,
        // before onBindViewHolder returns.
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Geocoder geocoder = new Geocoder(mContext, Locale.getDefault());
                try {
                    // Zero in either coordinate is treated as no position: lat 0 with lon 30 shows
                    // "-" without calling the geocoder.
                    if (devices.get(pos).lat != 0 && devices.get(pos).lon != 0) {
                        List<Address> addresses = geocoder.getFromLocation(devices.get(pos).lat, devices.get(pos).lon, 1);
                        // A place the geocoder does not know also shows "-".
                        if (addresses == null || addresses.isEmpty()) {
                            customViewHolder.txtAddress.setText("-");
                            return;
                        }
                        customViewHolder.txtAddress.setText(addresses.get(0).getAddressLine(0));
                        // Storing the line on the model means the device passed to gotoMapView on
                        // tap carries it.
                        devices.get(pos).address = addresses.get(0).getAddressLine(0);
                    } else {
                        customViewHolder.txtAddress.setText("-");
                    }

                } catch (IOException e) {
                    // "-" is still set on failure so a recycled row does not keep another device's
                    // address.
                    e.printStackTrace();
                    customViewHolder.txtAddress.setText("-");
                }
            }
        });
        customViewHolder.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The device is read from the current list at tap time, using the position
                // captured when the row was bound.
                mContext.gotoMapView(devices.get(pos));
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, giving no rows.
        return devices != null ? devices.size() : 0;
    }

    class CustomViewHolder extends RecyclerView.ViewHolder {
        LinearLayout contentView;
        TextView txtName;
        TextView txtSpeed;
        TextView txtTime;
        TextView txtAddress;
        TextView txtOdometer;
        TextView txtIgnition;
        ImageView imgOnline;

        CustomViewHolder(View view) {
            super(view);
            contentView = view.findViewById(R.id.contentView);
            txtName = view.findViewById(R.id.txtName);
            txtSpeed = view.findViewById(R.id.txtSpeed);
            txtTime = view.findViewById(R.id.txtTime);
            txtAddress = view.findViewById(R.id.txtAddress);
            txtOdometer = view.findViewById(R.id.txtOdometer);
            txtIgnition = view.findViewById(R.id.txtIgnition);
            imgOnline = view.findViewById(R.id.imgOnline);
        }
    }
}
