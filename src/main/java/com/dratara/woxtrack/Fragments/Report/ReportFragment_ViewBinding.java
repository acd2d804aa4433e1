/*
 * Binds ReportFragment's fields to the views of its inflated layout and routes clicks on the show
 * button to onShowDetail. The constructor looks up every view in the given source view and stores
 * it in the matching field. unbind nulls each of those fields and removes the click listener,
 * after which this binding cannot be used again.
 */
package com.dratara.woxtrack.Fragments.Report;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dratara.woxtrack.R;
import com.jjoe64.graphview.GraphView;

public class ReportFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, and doubles as the flag that the bindings are still
   * in place.
   */
  private ReportFragment target;

  /**
   * Kept so unbind can remove the click listener after the fragment's btnShow field has been
   * nulled.
   */
  private View btnShowView;

  public ReportFragment_ViewBinding(final ReportFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing from the layout or the view is not of the given
    // class; the quoted text names the field in that error.
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
    target.spinDevice = Utils.findRequiredViewAsType(source, R.id.spinDevice, "field 'spinDevice'", Spinner.class);
    target.edtFromDate = Utils.findRequiredViewAsType(source, R.id.edtFromDate, "field 'edtFromDate'", EditText.class);
    // edtFromTime and edtToTime are bound as Spinner, not EditText, so the fragment's fields must
    // accept a Spinner.
    target.edtFromTime = Utils.findRequiredViewAsType(source, R.id.edtFromTime, "field 'edtFromTime'", Spinner.class);
    target.edtToDate = Utils.findRequiredViewAsType(source, R.id.edtToDate, "field 'edtToDate'", EditText.class);
    target.edtToTime = Utils.findRequiredViewAsType(source, R.id.edtToTime, "field 'edtToTime'", Spinner.class);
    // The button is first found as a plain View so the same object can be stored in the field and
    // also receive the click listener.
    view = Utils.findRequiredView(source, R.id.btnShow, "field 'btnShow' and method 'onShowDetail'");
    target.btnShow = Utils.castView(view, R.id.btnShow, "field 'btnShow'", TextView.class);
    btnShowView = view;
    // Debounced, so rapid repeated taps produce one onShowDetail call rather than several.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShowDetail();
      }
    });
    // The remaining lookups fill the detail area, the three graphs, the list and the summary text
    // fields.
    target.detailLayout = Utils.findRequiredViewAsType(source, R.id.detailLayout, "field 'detailLayout'", LinearLayout.class);
    // GraphView comes from the jjoe64 graph library.
    target.speedGraph = Utils.findRequiredViewAsType(source, R.id.speedGraph, "field 'speedGraph'", GraphView.class);
    target.fuelGraph = Utils.findRequiredViewAsType(source, R.id.fuelGraph, "field 'fuelGraph'", GraphView.class);
    target.engineGraph = Utils.findRequiredViewAsType(source, R.id.engineGraph, "field 'engineGraph'", GraphView.class);
    target.recycleView = Utils.findRequiredViewAsType(source, R.id.recycleView, "field 'recycleView'", RecyclerView.class);
    target.txtTripVal = Utils.findRequiredViewAsType(source, R.id.txtTripVal, "field 'txtTripVal'", TextView.class);
    target.txtDisVal = Utils.findRequiredViewAsType(source, R.id.txtDisVal, "field 'txtDisVal'", TextView.class);
    target.txtTimeVal = Utils.findRequiredViewAsType(source, R.id.txtTimeVal, "field 'txtTimeVal'", TextView.class);
    target.txtTimeUnit = Utils.findRequiredViewAsType(source, R.id.txtTimeUnit, "field 'txtTimeUnit'", TextView.class);
    target.txtSpeedVal = Utils.findRequiredViewAsType(source, R.id.txtSpeedVal, "field 'txtSpeedVal'", TextView.class);
  }

  @Override
  public void unbind() {
    ReportFragment target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the fragment's references to these views so they can be released
    // along with the layout.
    target.scrollView = null;
    target.spinDevice = null;
    target.edtFromDate = null;
    target.edtFromTime = null;
    target.edtToDate = null;
    target.edtToTime = null;
    target.btnShow = null;
    target.detailLayout = null;
    target.speedGraph = null;
    target.fuelGraph = null;
    target.engineGraph = null;
    target.recycleView = null;
    target.txtTripVal = null;
    target.txtDisVal = null;
    target.txtTimeVal = null;
    target.txtTimeUnit = null;
    target.txtSpeedVal = null;

    // The saved view is used here because target.btnShow has already been set to null.
    btnShowView.setOnClickListener(null);
    btnShowView = null;
  }
}
