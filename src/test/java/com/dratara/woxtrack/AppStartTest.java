/*
 * Checks that a fresh run starts on the sign-in form. The application must be WowTrackApplication,
 * and it must already have given UserPreference its preferences. Launching must show the email and
 * password fields and a button labelled Sign in.
 */
package com.dratara.woxtrack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.dratara.woxtrack.Activities.LoginActivity;
import com.dratara.woxtrack.Utils.UserPreference;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AppStartTest extends AppTestBase {
    @Test
    public void startsWithTheSignInScreen() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof WowTrackApplication);
        assertNotNull(UserPreference.getInstance().pref);

        // No hash is saved, so startApp stays on the login screen.
        LoginActivity login = startApp();
        assertEquals(View.VISIBLE, login.findViewById(R.id.edtEmail).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.edtPassword).getVisibility());
        assertEquals("Sign in", ((TextView) login.findViewById(R.id.btnLogin)).getText().toString());
    }
}
