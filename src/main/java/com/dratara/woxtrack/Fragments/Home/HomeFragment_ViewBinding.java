/*
 * Connects HomeFragment to its inflated layout. The constructor looks up each view by id in the
 * given root, casts it to its field's type and stores it on the fragment. It also attaches click
 * handlers to the four segment buttons that call onOnline, onAway, onOffline and onAll. unbind
 * reverses this by clearing the fields and listeners, and it may succeed only once.
 */
package com.dratara.woxtrack.Fragments.Home;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dratara.woxtrack.R;

public class HomeFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the bindings as already released.
   */
  private HomeFragment target;

  /**
   * These four clickable views are kept so that unbind can remove their listeners after the
   * fragment's fields are cleared.
   */
  private View btnOnlineView;
  private View btnAwayView;
  private View btnOfflineView;
  private View btnAllView;

  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    View view;
    // The lookup throws an exception naming the field if the id is missing from the layout or the
    // view has another type. A layout change therefore fails here rather than later.
    target.edtSearch = Utils.findRequiredViewAsType(source, R.id.edtSearch, "field 'edtSearch'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btnOnline, "field 'btnOnline' and method 'onOnline'");
    target.btnOnline = Utils.castView(view, R.id.btnOnline, "field 'btnOnline'", LinearLayout.class);
    btnOnlineView = view;
    // DebouncingOnClickListener drops a click that arrives before the previous one has been
    // handled, so a quick double tap re-filters once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOnline();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnAway, "field 'btnAway' and method 'onAway'");
    target.btnAway = Utils.castView(view, R.id.btnAway, "field 'btnAway'", LinearLayout.class);
    btnAwayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAway();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnOffline, "field 'btnOffline' and method 'onOffline'");
    target.btnOffline = Utils.castView(view, R.id.btnOffline, "field 'btnOffline'", LinearLayout.class);
    btnOfflineView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOffline();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnAll, "field 'btnAll' and method 'onAll'");
    target.btnAll = Utils.castView(view, R.id.btnAll, "field 'btnAll'", LinearLayout.class);
    btnAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAll();
      }
    });
    target.txtAll = Utils.findRequiredViewAsType(source, R.id.txtAll, "field 'txtAll'", TextView.class);
    target.spinOrder = Utils.findRequiredViewAsType(source, R.id.spinOrder, "field 'spinOrder'", Spinner.class);
    target.recycleView = Utils.findRequiredViewAsType(source, R.id.recycleView, "field 'recycleView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    HomeFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edtSearch = null;
    target.btnOnline = null;
    target.btnAway = null;
    target.btnOffline = null;
    target.btnAll = null;
    target.txtAll = null;
    target.spinOrder = null;
    target.recycleView = null;

    // The listeners are removed so that the button views no longer reach back to the fragment.
    btnOnlineView.setOnClickListener(null);
    btnOnlineView = null;
    btnAwayView.setOnClickListener(null);
    btnAwayView = null;
    btnOfflineView.setOnClickListener(null);
    btnOfflineView = null;
    btnAllView.setOnClickListener(null);
    btnAllView = null;
  }
}
