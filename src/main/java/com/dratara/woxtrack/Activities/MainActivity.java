/*
 * Hosts four tabs in R.id.container. Each tap replaces whatever fragment is shown with a new
 * instance, so nothing of the previous tab is kept. gotoMapView stores the chosen device in
 * GlobalData.selectedDevice and then opens a new MapFragment.
 */
package com.dratara.woxtrack.Activities;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dratara.woxtrack.Fragments.Home.HomeFragment;
import com.dratara.woxtrack.Fragments.Map.MapFragment;
import com.dratara.woxtrack.Fragments.Report.ReportFragment;
import com.dratara.woxtrack.Fragments.Setting.SettingFragment;
import com.dratara.woxtrack.Models.DeviceModel;
import com.dratara.woxtrack.R;
import com.dratara.woxtrack.Utils.GlobalData;

/**
 * Main screen: one tab at a time of Home, Map, Report and Settings, Home first.
 */
public class MainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.tabHome).setOnClickListener(view -> showFragment(new HomeFragment()));
        findViewById(R.id.tabMap).setOnClickListener(view -> showFragment(new MapFragment()));
        findViewById(R.id.tabReport).setOnClickListener(view -> showFragment(new ReportFragment()));
        findViewById(R.id.tabSetting).setOnClickListener(view -> showFragment(new SettingFragment()));
        // Home is added only on first creation. After a recreate, the fragment manager restores
        // the shown tab itself, and adding Home here would replace it.
        if (savedInstanceState == null) showFragment(new HomeFragment());
    }

    private void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    public void gotoMapView(DeviceModel device) {
        GlobalData.selectedDevice = device;
        showFragment(new MapFragment());
    }
}
