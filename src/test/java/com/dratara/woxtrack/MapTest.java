/*
 * Signs in, opens the map tab and checks what MapFragment hands the GoogleMap: each device's
 * marker with its position, title and icon bitmap, the camera move on a marker tap, the map type
 * chosen in the settings dialog, and the redraw after the activity pauses and resumes. openMap is
 * every test's entry: it takes the GoogleMap from the child SupportMapFragment and waits until
 * three markers exist. marker and centre then look a marker up by title and sample its icon.
 */
package com.dratara.woxtrack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.dratara.woxtrack.Fragments.Map.MapFragment;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.json.JSONObject;
import org.junit.Test;

public class MapTest extends AppTestBase {

    GoogleMap openMap() throws Exception {
        signIn();
        tap(R.id.tabMap);
        waitFor(() -> shown(MapFragment.class) != null);
        // getMapAsync hands its callback this same map field, so the test reads exactly the map
        // MapFragment draws on.
        GoogleMap map = ((SupportMapFragment) shown(MapFragment.class).getChildFragmentManager().findFragmentById(R.id.map)).map;
        // Three of the four listed devices have a position; "Delta Trailer" gets no marker
        // (checked below).
        waitFor(() -> map.markers.size() == 3);
        return map;
    }

    Marker marker(GoogleMap map, String title) {
        // Null when no marker has the title, which is how a missing pin is asserted.
        return map.markers.stream().filter(m -> m.title.equals(title)).findFirst().orElse(null);
    }

    int centre(Marker marker) {
        // Needs a marker with an icon; a default pin has a null icon, so that case is asserted on
        // icon directly.
        Bitmap icon = marker.icon.bitmap;
        return icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2);
    }

    @Test
    public void marksEachDeviceWithAFix() throws Exception {
        GoogleMap map = openMap();
        Marker alpha = marker(map, "Alpha Van");
        assertEquals(52.52, alpha.getPosition().latitude, 1e-9);
        assertEquals(13.405, alpha.getPosition().longitude, 1e-9);
        // The green pin points up; turned by the course of 90 its wide base lies on the left.
        assertEquals(Color.parseColor("#2E7D32"), centre(alpha));
        assertEquals(Color.parseColor("#2E7D32"), alpha.icon.bitmap.getPixel(2, 3));
        assertEquals(Color.parseColor("#F9A825"), centre(marker(map, "bravo car")));
        // The truck icon comes from the server, scaled to 100 and turned by 45 degrees.
        Marker charlie = marker(map, "Charlie Truck");
        assertEquals(Color.parseColor("#EF6C00"), centre(charlie));
        // A 100-pixel icon turned by 45 degrees needs a box of 100 × √2 ≈ 141.4 pixels, hence 142
        // with a tolerance of 1.
        assertEquals(142, charlie.icon.bitmap.getWidth(), 1);
        assertNull(marker(map, "Delta Trailer"));
    }

    @Test
    public void markerTapMovesTheCamera() throws Exception {
        GoogleMap map = openMap();
        Marker charlie = marker(map, "Charlie Truck");
        // The listener MapFragment registered is kept in a public field, so the tap is made by
        // calling it directly. moveCamera then copies the CameraUpdate's target and zoom into
        // cameraTarget and cameraZoom.
        map.onMarkerClickListener.onMarkerClick(charlie);
        assertEquals(52.45, map.cameraTarget.latitude, 1e-9);
        assertEquals(13.30, map.cameraTarget.longitude, 1e-9);
        assertEquals(17, map.cameraZoom, 0);
    }

    @Test
    public void mapTypeDialogSetsTheType() throws Exception {
        GoogleMap map = openMap();
        int[] types = {GoogleMap.MAP_TYPE_SATELLITE, GoogleMap.MAP_TYPE_TERRAIN, GoogleMap.MAP_TYPE_HYBRID, GoogleMap.MAP_TYPE_NORMAL};
        // List rows follow the type constants minus one, e.g. MAP_TYPE_SATELLITE (2) is row 1 and
        // MAP_TYPE_NORMAL (1) is row 0.
        int[] items = {1, 2, 3, 0};
        for (int i = 0; i < types.length; i++) {
            tap(R.id.mapSetting);
            AlertDialog dialog = alert();
            // Each reopened dialog must show the type set by the previous click as checked, e.g.
            // row 1 after satellite.
            assertEquals(map.getMapType() - 1, dialog.getListView().getCheckedItemPosition());
            shadowOf(dialog).clickOnItem(items[i]);
            assertEquals(types[i], map.getMapType());
        }
    }

    @Test
    public void refreshAfterLeavingAndComingBackRedrawsTheMarkers() throws Exception {
        GoogleMap map = openMap();
        // Pausing, idling for a second and resuming makes the fragment fetch again before the
        // rename below is picked up.
        main.pause();
        idle(1000);
        main.resume();
        renameOnServer(3, "Charlie Renamed");
        waitFor(() -> marker(map, "Charlie Renamed") != null);
        // Still three markers after the redraw, so the old markers were cleared rather than added
        // to.
        assertEquals(3, map.markers.size());
    }

    @Test
    public void anIconThatIsNoImageLeavesTheDefaultPin() throws Exception {
        // Points device 3's icon at a JSON file, so no bitmap can be made from it and the marker
        // keeps no icon.
        serveWith(3, "icon", new JSONObject("{\"id\": 2, \"type\": \"icon\", \"path\": \"data.json\"}"));
        GoogleMap map = openMap();
        assertNull(marker(map, "Charlie Truck").icon);
    }
}
