/*
 * Shows tracked devices as markers on a Google map and refreshes them every three seconds.
 * onCreateView takes the shared device list from GlobalData, asks the child SupportMapFragment for
 * the map and starts a Timer. Each tick requests the latest devices, merges them into that list
 * and redraws the markers once onMapReady has stored the map. onPause cancels the timer and
 * onResume builds a new one. Arrow icon types get a built-in pin rotated to the device's course,
 * other types a downloaded image rotated the same way, and a settings button picks the map type.
 */
package com.dratara.woxtrack.Fragments.Map;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.dratara.woxtrack.API.GetLatestDevicesService;
import com.dratara.woxtrack.Models.DeviceModel;
import com.dratara.woxtrack.R;
import com.dratara.woxtrack.Utils.Constants;
import com.dratara.woxtrack.Utils.GlobalData;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapFragment extends Fragment implements OnMapReadyCallback, GoogleMap.OnMarkerClickListener{

    private static final String TAG = MapFragment.class.getName();

    /**
     * Filled by ButterKnife.bind in onCreateView; a click on it opens the map type dialog through
     * onMapSetting.
     */
    @BindView(R.id.mapSetting) ImageView mapSetting;

    View mView;
    /**
     * Null until onMapReady runs; getLatestDevices skips redrawing while it is still null.
     */
    private GoogleMap mMap;

    /**
     * After onCreateView this holds the same list object as GlobalData.devices, so replacing an
     * element here also changes what other readers of that list see.
     */
    ArrayList<DeviceModel> devices = new ArrayList<>();

    LayoutInflater mInflater;
    /**
     * Holds the running Timer, or null between onPause and the next onResume.
     */
    Timer timer;
    /**
     * The order follows the Google Maps type constants NORMAL=1 through HYBRID=4, so a list index
     * is always the map type minus one.
     */
    private static final CharSequence[] MAP_TYPE_ITEMS = {"Normal", "Satellite", "Terrain", "Hybird"};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater,container,savedInstanceState);
        mView = inflater.inflate(R.layout.fragment_map,container,false);
        // Must run before anything touches mapSetting, since binding is what fills that field and
        // wires its click.
        ButterKnife.bind(this,mView);

        // Copies the reference, not the elements.
        devices = GlobalData.devices;
        // initUI starts the timer here, so it is already non-null by the first onResume.
        initUI();

        return mView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // A cancelled Timer cannot be rescheduled, so onResume builds a new one.
        timer.cancel();
        timer.purge();
        timer = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // On first display the timer from initUI already exists, so only a resume that follows
        // onPause creates a new one.
        if (timer == null) setupTimer();
    }

    private void initUI(){
        SupportMapFragment mapFragment =
                (SupportMapFragment) getChildFragmentManager()
                        .findFragmentById(R.id.map);

        // The map arrives later through onMapReady; until then mMap stays null.
        mapFragment.getMapAsync(this);

        setupTimer();
    }

    private void setupTimer(){
        timer = new Timer();
        // The first run has no delay, then one every 3000 ms; java.util.Timer runs these on its
        // own thread, not the UI thread.
        timer.scheduleAtFixedRate(
                new TimerTask() {
                    @Override
                    public void run() {
                        getLatestDevices();
                    }
                }, 0, 3000);
    }

    /**
     * Merges the latest server copy of each known device into the list. Items whose id is not
     * already in the list are dropped, never appended. The markers are then redrawn, once the map
     * is ready and while the fragment is attached.
     */
    private void getLatestDevices() {
        // The response is read as a JSON object whose "items" array holds one object per device.
        new GetLatestDevicesService(getContext(), Constants.GET_LATEST_DEVICES, response -> {
            try {
                JSONObject jsonObject = new JSONObject(response);
                JSONArray jsonArray = jsonObject.getJSONArray("items");

                // A JSONException anywhere in this loop, for example a sensor with no "type",
                // stops the rest of the batch: entries already replaced stay replaced, and the
                // markers are not redrawn.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject deviceObject = (JSONObject) jsonArray.get(i);
                    DeviceModel deviceModel = new DeviceModel(deviceObject);

                    // The sensors field may arrive as JSON null or not at all, which optString
                    // turns into the text "null", so that text is checked before parsing.
                    String sensors = deviceObject.optString("sensors", "null");
                    if(!sensors.equals(null) && !sensors.equals("null")) {
                        JSONArray sensorArray = new JSONArray(sensors);
                        for (int j = 0; j < sensorArray.length(); j++) {
                            JSONObject sensorObject = sensorArray.getJSONObject(j);
                            // Only the "odometer" and "acc" sensor types are read; if a type
                            // appears twice, the later entry's value wins.
                            if(sensorObject.getString("type").equals("odometer")) {
                                deviceModel.odometer = sensorObject.getString("value");
                            }
                            if(sensorObject.getString("type").equals("acc")){
                                deviceModel.ignition = sensorObject.getString("value");
                            }
                        }
                    }

                    // Each list entry with the same id is replaced by the newly parsed model, so a
                    // device keeps its place in the list.
                    for (int j = 0; j < devices.size(); j++) {
                        DeviceModel model = devices.get(j);
                        if(deviceModel.id == model.id){
                            devices.set(j, deviceModel);
                        }
                    }
                }

                GlobalData.devices = devices;
                // isAdded is checked because addMarkerToMap calls getResources, which throws once
                // the fragment is detached.
                if (mMap != null && isAdded()) addMarkerToMap(false);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }).execute();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.mMap = googleMap;
        // true makes this first drawing also position the camera.
        addMarkerToMap(true);

    }

    /**
     * Rebuilds every marker from the current list; isInit is true only for the call from
     * onMapReady, which also moves the camera.
     */
    private void addMarkerToMap(boolean isInit){
        // Clearing first keeps repeated timer redraws from stacking duplicate markers.
        mMap.clear();
        for (int i = 0; i < devices.size(); i++) {
            DeviceModel deviceModel = devices.get(i);

            // Add a marker
            LatLng mapPoint;
            // A device with either coordinate exactly 0 gets no marker and no camera move; for
            // example, lat 0 and lon 10 is skipped.
            if (deviceModel.lat != 0 && deviceModel.lon != 0) {
                mapPoint = new LatLng(deviceModel.lat, deviceModel.lon);

                MarkerOptions markerOptions = new MarkerOptions();

                // Any icon type containing "arrow" uses a local pin; every other type downloads
                // its image.
                if(deviceModel.icon_type.contains("arrow"))
                {
                    try {
                        // The course is the rotation in degrees, turning the icon clockwise on
                        // screen.
                        int course = deviceModel.device_data.getInt("course");

                        // Red selects the offline pin, yellow the away pin, and any other color
                        // the online pin.
                        if(deviceModel.icon_color.equals("red")){
                            Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_offline_pin);
                            Bitmap rotatedBitmap = RotateMyBitmap(icon, course);
                            markerOptions
                                    .position(mapPoint).title(deviceModel.name).icon(BitmapDescriptorFactory.fromBitmap(rotatedBitmap));
                            mMap.addMarker(markerOptions);
                        }else if(deviceModel.icon_color.equals("yellow")) {
                            Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_away_pin);
                            Bitmap rotatedBitmap = RotateMyBitmap(icon, course);
                            markerOptions
                                    .position(mapPoint).title(deviceModel.name).icon(BitmapDescriptorFactory.fromBitmap(rotatedBitmap));
                            mMap.addMarker(markerOptions);
                        }else {
                            Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_online_pin);
                            Bitmap rotatedBitmap = RotateMyBitmap(icon, course);
                            markerOptions
                                    .position(mapPoint).title(deviceModel.name).icon(BitmapDescriptorFactory.fromBitmap(rotatedBitmap));
                            mMap.addMarker(markerOptions);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }else{
                    // The download runs on a background thread and onPostExecute adds the marker
                    // on the UI thread, so these markers appear after the loop has finished, while
                    // arrow markers are added at once.
                    new AsyncTask<String, Integer, Drawable>() {
                        @Override
                        protected Drawable doInBackground(String... params) {
                            // Network or other long operation
                            try {
                                int course = deviceModel.device_data.getInt("course");
                                String path = deviceModel.icon.getString("path");

                                // The icon path is appended directly to the server URL.
                                URL url = new URL(Constants.SERVER_URL + path);
                                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                                connection.connect();
                                Bitmap bitmap = BitmapFactory.decodeStream(connection.getInputStream());
                                connection.disconnect();
                                if (bitmap == null) throw new IOException("Not an image: " + url);
                                // Scaled to 100 by 100 before rotating; rotation can enlarge it,
                                // for example a 45 degree course gives about 141 by 141.
                                bitmap = Bitmap.createScaledBitmap(bitmap, 100, 100, true);
                                return new BitmapDrawable(mView.getResources(), RotateMyBitmap(bitmap, course));
                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // On failure, a drawable with no bitmap is returned, and onPostExecute
                            // still makes a marker from it, with the map's default pin.
                            return new BitmapDrawable((Bitmap) null);
                        }

                        @Override
                        protected void onPostExecute(Drawable icon) {
                            markerOptions.position(mapPoint).title(deviceModel.name);
                            // A drawable with no bitmap has no positive width, so the marker keeps
                            // the default pin and getMarkerIconFromDrawable is never given a zero
                            // size.
                            if (icon.getIntrinsicWidth() > 0) markerOptions.icon(getMarkerIconFromDrawable(icon));
                            mMap.addMarker(markerOptions);
                        }
                    }.execute();
                }

                // With no selected device, the camera moves to each placed device in turn, so the
                // last one in list order ends up centered: if devices A, B and C are all placed,
                // the camera stays on C. Otherwise only the device whose id matches the selected
                // one moves it.
                if(isInit) {
                    if(GlobalData.selectedDevice == null) {
                        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mapPoint, 17));
                    }else if(GlobalData.selectedDevice.id == deviceModel.id) {
                        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mapPoint, 17));
                    }
                }
            }
        }
        // Set again after every redraw.
        mMap.setOnMarkerClickListener(this);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        LatLng mapPoint = marker.getPosition();
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mapPoint, 17));
        // Returning false lets the map's default marker handling run as well, such as showing the
        // marker's title.
        return false;
    }

    /**
     * Rotates about the bitmap's origin; createBitmap returns a new bitmap sized to the rotated
     * bounds, with filtering on.
     */
    public Bitmap RotateMyBitmap(Bitmap source, float angle)
    {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Draws the drawable at its intrinsic size into a new ARGB_8888 bitmap; both sizes must be
     * positive for createBitmap, which onPostExecute checks first.
     */
    private BitmapDescriptor getMarkerIconFromDrawable(Drawable drawable) {
        Canvas canvas = new Canvas();
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        canvas.setBitmap(bitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    @OnClick(R.id.mapSetting) public void onMapSetting() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Select Map Type");
        // The four listed types give 1 to 4, so minus one is the checked index: satellite (2)
        // checks item 1. MAP_TYPE_NONE (0) gives -1, so no item is checked.
        int initType = mMap.getMapType();
        builder.setSingleChoiceItems(MAP_TYPE_ITEMS, initType-1,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int item) {

                        // Index 3, and any other value, selects hybrid.
                        switch (item) {
                            case 0:
                                mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                                break;
                            case 1:
                                mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                                break;
                            case 2:
                                mMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                                break;
                            default:
                                mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                                break;
                        }
                        // Dismissing here applies the choice and closes the dialog in a single
                        // tap.
                        dialog.dismiss();
                    }
                });

        AlertDialog alert = builder.create();
        // Tapping outside closes the dialog and leaves the map type unchanged.
        alert.setCanceledOnTouchOutside(true);
        alert.show();
    }
}
