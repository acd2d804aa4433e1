/*
 * Application class that keeps a static reference to itself and, on creation, prepares the
 * preferences store and push notifications.
 */
package com.dratara.woxtrack;

import android.app.Application;

import com.dratara.woxtrack.Utils.UserPreference;
import com.onesignal.OneSignal;

public class WowTrackApplication extends Application {
    private static WowTrackApplication mInstance;

    public WowTrackApplication(){
        super();
        // Set in the constructor, before onCreate runs.
        mInstance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Must run before any code reads UserPreference.pref; uses a private file named
        // "WowTrack".
        UserPreference.getInstance().pref = getApplicationContext().getSharedPreferences("WowTrack", MODE_PRIVATE);

        // Push setup starts once the preferences exist.
        OneSignal.startInit(this)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .unsubscribeWhenNotificationsAreDisabled(true)
                .init();
    }

}
