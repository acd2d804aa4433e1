package com.dratara.woxtrack;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dratara.woxtrack.API.APIService;
import com.dratara.woxtrack.Activities.LoginActivity;
import com.dratara.woxtrack.Activities.MainActivity;
import com.dratara.woxtrack.Utils.Constants;
import com.dratara.woxtrack.Utils.GlobalData;
import com.dratara.woxtrack.Utils.LoadingDialog;

import java.io.File;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the stub tracking server afresh for each test and drives the app as Android would: the
 * manifest's launcher first, then the activities it starts. The geocoder answers "Lat .. Lng ..",
 * or nothing while AddressBook.noMatch is set.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTestBase.AddressBook.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestBase {
    static final String EMAIL = "demo@woxtrack.test";
    static final String PASSWORD = "secret1";
    static final int PORT = Integer.parseInt(System.getProperty("stub.port"));

    Process server;
    ActivityController<MainActivity> main;

    @Implements(Geocoder.class)
    public static class AddressBook {
        static boolean noMatch;

        @Implementation
        protected List<Address> getFromLocation(double lat, double lon, int max) {
            if (noMatch) return new ArrayList<>();
            Address address = new Address(Locale.US);
            address.setAddressLine(0, String.format(Locale.US, "Lat %.4f Lng %.4f", lat, lon));
            return Collections.singletonList(address);
        }
    }

    @Before
    public void startServer() throws Exception {
        GlobalData.user_api_hash = "";
        GlobalData.devices = new ArrayList<>();
        GlobalData.selectedDevice = null;
        AddressBook.noMatch = false;
        serve("stubs/data.json");
    }

    /** Restarts the server on a copy of stubs/data.json where device id has field set to value (null drops it). */
    void serveWith(int id, String field, Object value) throws Exception {
        JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/data.json")), StandardCharsets.UTF_8));
        data.getJSONObject("devices").getJSONObject(String.valueOf(id)).put(field, value);
        File file = File.createTempFile("data", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        server.destroy();
        server.waitFor();
        serve(file.getPath());
    }

    void serve(String data) throws Exception {
        server = new ProcessBuilder("python3", "stubs/server.py", String.valueOf(PORT), data)
                .redirectOutput(ProcessBuilder.Redirect.DISCARD).redirectErrorStream(true).start();
        for (int i = 0; ; i++) {
            try (Socket socket = new Socket("127.0.0.1", PORT)) {
                return;
            } catch (Exception e) {
                if (i > 200) throw e;
                Thread.sleep(25);
            }
        }
    }

    @After
    public void stopServer() throws Exception {
        try {
            if (main != null) main.pause().stop().destroy();
        } finally {
            server.destroy();
            server.waitFor();
        }
    }

    /** Starts the application's launcher activity, as a tap on its icon does. */
    LoginActivity startApp() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.dratara.woxtrack");
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        LoginActivity login = (LoginActivity) Robolectric.buildActivity(launcher, launch).setup().get();
        Intent next = shadowOf(login).peekNextStartedActivity();
        if (next != null) openMain(shadowOf(login).getNextStartedActivity());
        return login;
    }

    LoginActivity typeSignIn(String email, String password) throws Exception {
        LoginActivity login = startApp();
        ((EditText) login.findViewById(R.id.edtEmail)).setText(email);
        ((EditText) login.findViewById(R.id.edtPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        return login;
    }

    /** Signs in and waits for the device list, which the first refresh sorts by name, Alpha Van first. */
    MainActivity signIn() throws Exception {
        LoginActivity login = typeSignIn(EMAIL, PASSWORD);
        waitFor(login::isFinishing);
        openMain(shadowOf(login).getNextStartedActivity());
        waitFor(() -> !GlobalData.devices.isEmpty() && GlobalData.devices.get(0).name.equals("Alpha Van"));
        return main.get();
    }

    MainActivity openMain(Intent intent) {
        if (main != null) main.pause().stop().destroy();
        main = Robolectric.buildActivity(MainActivity.class, intent).setup();
        return main.get();
    }

    @SuppressWarnings("unchecked")
    <T extends Fragment> T shown(Class<T> type) {
        Fragment fragment = main.get().getSupportFragmentManager().findFragmentById(R.id.container);
        return type.isInstance(fragment) ? (T) fragment : null;
    }

    /** Taps a view of the main screen; the looper then runs what the tap posted (ButterKnife's debounce). */
    void tap(int id) throws InterruptedException {
        main.get().findViewById(id).performClick();
        waitFor(() -> true);
    }

    /** Row pos of the main screen's list, bound through its adapter as scrolling binds it. */
    View row(int pos) {
        RecyclerView list = main.get().findViewById(R.id.recycleView);
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(pos));
        list.getAdapter().bindViewHolder(holder, pos);
        return holder.itemView;
    }

    String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The last alert shown, loading dialogs aside. */
    AlertDialog alert() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof AlertDialog && !(shown.get(i) instanceof LoadingDialog)) return (AlertDialog) shown.get(i);
        }
        return null;
    }

    /** Renames device id on the server, as another client of the same account would. */
    static void renameOnServer(int id, String name) throws Exception {
        APIService.POST(Constants.EDIT_DEIVE + "?user_api_hash=" + GlobalData.user_api_hash + "&device_id=" + id, "{\"name\":\"" + name + "\"}");
    }

    /** Runs the main looper for ms milliseconds, so that what is under way ends. */
    static void idle(long ms) throws InterruptedException {
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Runs the main looper until the condition holds; the server answers on other threads. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 15000; ; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out");
        }
    }
}
