/*
 * Covers sign-in and the saved session. A right email and password land on the device list, with
 * the hash and password saved in UserPreference. A wrong password shows the server's message and
 * keeps the login screen open. An empty field warns without sending anything. A later start skips
 * sign-in by restoring the saved hash until logout clears it.
 */
package com.dratara.woxtrack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.dratara.woxtrack.Activities.LoginActivity;
import com.dratara.woxtrack.Fragments.Home.HomeFragment;
import com.dratara.woxtrack.Fragments.Setting.SettingFragment;
import com.dratara.woxtrack.Utils.GlobalData;
import com.dratara.woxtrack.Utils.LoadingDialog;
import com.dratara.woxtrack.Utils.UserPreference;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class SignInTest extends AppTestBase {
    @Test
    public void rightPairLandsOnTheDeviceList() throws Exception {
        signIn();
        assertNotNull(shown(HomeFragment.class));
        assertEquals(GlobalData.user_api_hash, UserPreference.getInstance().get("user_api_hash", ""));
        assertEquals(PASSWORD, UserPreference.getInstance().get("saved_password", ""));
        RecyclerView list = main.get().findViewById(R.id.recycleView);
        // All four devices are listed, including the one the map leaves without a marker.
        assertEquals(4, list.getAdapter().getItemCount());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        LoginActivity login = typeSignIn(EMAIL, "wrong-password");
        // The alert comes only after the server answers, so the test waits for it.
        waitFor(() -> alert() != null);
        assertEquals("Wrong email or password.", shadowOf(alert()).getMessage().toString());
        assertFalse(login.isFinishing());
        assertEquals("", GlobalData.user_api_hash);
    }

    @Test
    public void emptyFieldShowsTheWarningAndSendsNothing() throws Exception {
        LoginActivity login = typeSignIn(EMAIL, "");
        assertEquals("Warning", shadowOf(alert()).getTitle().toString());
        assertEquals(login.getString(R.string.enter_email_password), shadowOf(alert()).getMessage().toString());
        // No LoadingDialog shown means no request was sent.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof LoadingDialog));
        assertEquals("", UserPreference.getInstance().get("user_api_hash", ""));
    }

    @Test
    public void savedSessionSkipsSignInUntilLogout() throws Exception {
        signIn();
        String hash = GlobalData.user_api_hash;
        // Clearing the hash in memory makes the restart prove that it comes back from the saved
        // preferences.
        GlobalData.user_api_hash = "";

        LoginActivity again = startApp();
        // With a saved session the login screen finishes at once and the home screen opens.
        assertTrue(again.isFinishing());
        assertEquals(hash, GlobalData.user_api_hash);
        assertNotNull(shown(HomeFragment.class));

        main.get().findViewById(R.id.tabSetting).performClick();
        waitFor(() -> shown(SettingFragment.class) != null);
        main.get().findViewById(R.id.btnLogout).performClick();
        // Logout starts the login screen and finishes the main activity.
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.get().isFinishing());

        // After logout a new start stays on the login screen, so the saved session was cleared.
        assertFalse(startApp().isFinishing());
    }
}
