/*
 * Drives the main screen's device list against the test server after signing in. It covers row
 * texts, geocoded addresses, search, status segments, sort orders, refresh and a row tap to the
 * map. The helpers bind each row through the adapter, so names() gives every row the list holds,
 * whether it is on screen or not. Each row's name text joins the device name and its status, as in
 * "Alpha Van, online".
 */
package com.dratara.woxtrack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.dratara.woxtrack.Activities.LoginActivity;
import com.dratara.woxtrack.Activities.MainActivity;
import com.dratara.woxtrack.Fragments.Map.MapFragment;
import com.dratara.woxtrack.Utils.GlobalData;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class DeviceListTest extends AppTestBase {
    /**
     * Name order ignores case: the lowercase "bravo car" sits second, where a case-sensitive sort
     * would put it last.
     */
    static final List<String> BY_NAME = Arrays.asList("Alpha Van, online", "bravo car, ack", "Charlie Truck, offline", "Delta Trailer, offline");

    RecyclerView list() {
        return main.get().findViewById(R.id.recycleView);
    }

    List<String> names() {
        List<String> names = new ArrayList<>();
        // getItemCount reflects the current search and segment, so this reads only the rows still
        // shown.
        for (int i = 0; i < list().getAdapter().getItemCount(); i++) {
            names.add(text(row(i), R.id.txtName));
        }
        return names;
    }

    void search(String text) {
        ((EditText) main.get().findViewById(R.id.edtSearch)).setText(text);
    }

    void order(int index) throws Exception {
        ((Spinner) main.get().findViewById(R.id.spinOrder)).setSelection(index);
        // Running the looper once lets the posted selection callback re-sort the list before the
        // next check.
        waitFor(() -> true);
    }

    @Test
    public void showsEachDeviceOfTheUser() throws Exception {
        signIn();
        assertEquals(BY_NAME, names());
        View alpha = row(0);
        assertEquals("Speed: 45 Km", text(alpha, R.id.txtSpeed));
        assertEquals("Odometer: 12345 km", text(alpha, R.id.txtOdometer));
        assertEquals("Ignition: On", text(alpha, R.id.txtIgnition));
        // The test geocoder formats the device's own coordinates to four decimals.
        assertEquals("Lat 52.5200 Lng 13.4050", text(alpha, R.id.txtAddress));
        assertEquals("2026-12-17 10:15:00", text(alpha, R.id.txtTime));
        assertEquals("-", text(row(3), R.id.txtAddress));
    }

    @Test
    public void aPlaceTheGeocoderDoesNotKnowShowsADash() throws Exception {
        // Set before signIn, so even the first address lookup gets an empty answer.
        AddressBook.noMatch = true;
        signIn();
        assertEquals("-", text(row(0), R.id.txtAddress));
    }

    @Test
    public void aDeviceWithoutSensorsIsListedAndARefusedListStillFilters() throws Exception {
        // Device 2, bravo car, is served without sensors; its row must still appear, with nothing
        // after the odometer label.
        serveWith(2, "sensors", null);
        signIn();
        assertEquals(BY_NAME, names());
        assertEquals("Odometer: ", text(row(1), R.id.txtOdometer));
        // A restarted server has forgotten the session, so it refuses the next list.
        serveWith(2, "sensors", null);
        tap(R.id.tabHome);
        // Waits for the new Home fragment's list to get an adapter before tapping its segment.
        waitFor(() -> list().getAdapter() != null);
        tap(R.id.btnOffline);
        // The offline segment must still filter when no list came back, and show no rows.
        assertEquals(0, list().getAdapter().getItemCount());
    }

    @Test
    public void searchesNamesAndAddressesIgnoringCase() throws Exception {
        signIn();
        // Binding every row first starts the geocoder lookups that fill each address, so the
        // address search below has text to match.
        names();
        search("ALPHA");
        assertEquals(Arrays.asList("Alpha Van, online"), names());
        // Matches only Charlie Truck's geocoded address, given in lower case, so address search
        // ignores case as well.
        search("lat 52.45");
        assertEquals(Arrays.asList("Charlie Truck, offline"), names());
        search("");
        assertEquals(4, names().size());
    }

    @Test
    public void segmentsKeepOnlyTheirStatus() throws Exception {
        signIn();
        // tap runs the looper afterwards, so the debounced click takes effect before the list is
        // read.
        tap(R.id.btnOnline);
        assertEquals(Arrays.asList("Alpha Van, online"), names());
        tap(R.id.btnAway);
        assertEquals(Arrays.asList("bravo car, ack"), names());
        tap(R.id.btnOffline);
        assertEquals(Arrays.asList("Charlie Truck, offline", "Delta Trailer, offline"), names());
        tap(R.id.btnAll);
        assertEquals(4, names().size());
    }

    @Test
    public void eachOrderSortsTheList() throws Exception {
        signIn();
        // In all three orders 1 to 3, Alpha Van stays first. Only index 0 is expected to give back
        // the name order.
        order(2);
        assertEquals(Arrays.asList("Alpha Van, online", "Delta Trailer, offline", "bravo car, ack", "Charlie Truck, offline"), names());
        order(1);
        assertEquals(Arrays.asList("Alpha Van, online", "bravo car, ack", "Delta Trailer, offline", "Charlie Truck, offline"), names());
        order(3);
        assertEquals(Arrays.asList("Alpha Van, online", "bravo car, ack", "Delta Trailer, offline", "Charlie Truck, offline"), names());
        order(0);
        assertEquals(BY_NAME, names());
    }

    @Test
    public void refreshShowsAServerChange() throws Exception {
        signIn();
        // The rename uses the session hash from signIn. waitFor then allows up to 15 s for a
        // refresh to show it.
        renameOnServer(2, "Bravo Renamed");
        waitFor(() -> names().contains("Bravo Renamed, ack"));
    }

    @Test
    public void pausedBeforeTheListArrivesItRefreshesOnlyOnceResumed() throws Exception {
        LoginActivity login = typeSignIn(EMAIL, PASSWORD);
        waitFor(login::isFinishing);
        // Main is created, started and resumed, then paused before the device list can arrive.
        main = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).create().start().resume().pause();
        // The first list still lands while the screen is paused.
        waitFor(() -> GlobalData.devices.size() == 4);
        renameOnServer(2, "Bravo Renamed");
        // Four seconds of looper time while paused must not show the new name, so no refresh runs
        // then.
        idle(4000);
        assertFalse(names().contains("Bravo Renamed, ack"));
        // Resuming lets refreshes run again, and the next one shows the rename.
        main.resume();
        waitFor(() -> names().contains("Bravo Renamed, ack"));
    }

    @Test
    public void tappingARowOpensTheMapOnThatDevice() throws Exception {
        signIn();
        // Row 1 is bravo car in name order.
        row(1).performClick();
        waitFor(() -> shown(MapFragment.class) != null);
        SupportMapFragment map = (SupportMapFragment) shown(MapFragment.class).getChildFragmentManager().findFragmentById(R.id.map);
        GoogleMap googleMap = map.map;
        waitFor(() -> googleMap.cameraTarget != null);
        assertEquals("bravo car", GlobalData.selectedDevice.name);
        // These are bravo car's coordinates in the test data, and zoom 17 is the level the camera
        // must end on.
        assertEquals(52.50, googleMap.cameraTarget.latitude, 1e-9);
        assertEquals(13.35, googleMap.cameraTarget.longitude, 1e-9);
        assertEquals(17, googleMap.cameraZoom, 0);
    }
}
