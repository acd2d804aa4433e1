/*
 * Connects MapFragment's mapSetting field and its onMapSetting handler to the inflated layout, and
 * undoes both in unbind.
 */
package com.dratara.woxtrack.Fragments.Map;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dratara.woxtrack.R;

public class MapFragment_ViewBinding implements Unbinder {
  private MapFragment target;

  private View mapSettingView;

  public MapFragment_ViewBinding(final MapFragment target, View source) {
    this.target = target;

    View view;
    // Throws if the layout lacks R.id.mapSetting; the quoted text names the field and method in
    // that error.
    view = Utils.findRequiredView(source, R.id.mapSetting, "field 'mapSetting' and method 'onMapSetting'");
    target.mapSetting = Utils.castView(view, R.id.mapSetting, "field 'mapSetting'", ImageView.class);
    mapSettingView = view;
    // The debouncing listener drops clicks that arrive in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMapSetting();
      }
    });
  }

  @Override
  public void unbind() {
    MapFragment target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mapSetting = null;

    mapSettingView.setOnClickListener(null);
    mapSettingView = null;
  }
}
