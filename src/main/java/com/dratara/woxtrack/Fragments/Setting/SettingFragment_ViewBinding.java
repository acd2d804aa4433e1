/*
 * Implements ButterKnife's Unbinder for SettingFragment. It connects the fragment's fields to
 * views in its layout and routes five buttons to the fragment's handlers. The constructor looks up
 * each required view by id and checks its type, and for each clickable view it also keeps a
 * reference so unbind can remove the listener. unbind clears the fragment's view fields and the
 * stored listeners, and works only once.
 */
package com.dratara.woxtrack.Fragments.Setting;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dratara.woxtrack.R;

public class SettingFragment_ViewBinding implements Unbinder {
  /**
   * Fragment being bound. unbind sets it to null, which is how a second unbind call is detected.
   */
  private SettingFragment target;

  /**
   * Views given click listeners here, kept only so unbind can detach them.
   */
  private View profileClickView;
  private View devicesClickView;
  private View resetClickView;
  private View saveClickView;
  private View logoutClickView;

  @UiThread
  public SettingFragment_ViewBinding(SettingFragment target, View source) {
    this.target = target;

    View view;
    // The description names the field and method that need this view; it goes into the error
    // raised when the id is not in the layout.
    view = Utils.findRequiredView(source, R.id.btnProfile, "field 'btnProfile' and method 'onProfile'");
    // Checks that the found view is a TextView before storing it, failing with the field's name
    // otherwise.
    target.btnProfile = Utils.castView(view, R.id.btnProfile, "field 'btnProfile'", TextView.class);
    profileClickView = view;
    // A DebouncingOnClickListener drops rapid repeat clicks, so a quick double tap calls onProfile
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onProfile();
      }
    });
    // Views with no click handler are found and type-checked in a single call.
    target.bannerProfile = Utils.findRequiredViewAsType(source, R.id.bannerProfile, "field 'bannerProfile'", TextView.class);
    target.edtEmail = Utils.findRequiredViewAsType(source, R.id.edtEmail, "field 'edtEmail'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btnDevices, "field 'btnDevices' and method 'onDevices'");
    target.btnDevices = Utils.castView(view, R.id.btnDevices, "field 'btnDevices'", TextView.class);
    devicesClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDevices();
      }
    });
    target.bannerDevices = Utils.findRequiredViewAsType(source, R.id.bannerDevices, "field 'bannerDevices'", TextView.class);
    target.profileLayout = Utils.findRequiredViewAsType(source, R.id.profileLayout, "field 'profileLayout'", RelativeLayout.class);
    target.txtUserName = Utils.findRequiredViewAsType(source, R.id.txtUserName, "field 'txtUserName'", TextView.class);
    target.edtCurPassword = Utils.findRequiredViewAsType(source, R.id.edtCurPassword, "field 'edtCurPassword'", EditText.class);
    target.chkShowPassword = Utils.findRequiredViewAsType(source, R.id.chkShowPassword, "field 'chkShowPassword'", CheckBox.class);
    target.edtNewPassword = Utils.findRequiredViewAsType(source, R.id.edtNewPassword, "field 'edtNewPassword'", EditText.class);
    target.edtConfirm = Utils.findRequiredViewAsType(source, R.id.edtConfirm, "field 'edtConfirm'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btnReset, "field 'btnReset' and method 'onResetPassword'");
    target.btnReset = Utils.castView(view, R.id.btnReset, "field 'btnReset'", TextView.class);
    resetClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onResetPassword();
      }
    });
    target.deviceLayout = Utils.findRequiredViewAsType(source, R.id.deviceLayout, "field 'deviceLayout'", LinearLayout.class);
    target.spinDevice = Utils.findRequiredViewAsType(source, R.id.spinDevice, "field 'spinDevice'", Spinner.class);
    target.edtName = Utils.findRequiredViewAsType(source, R.id.edtName, "field 'edtName'", EditText.class);
    target.edtNote = Utils.findRequiredViewAsType(source, R.id.edtNote, "field 'edtNote'", EditText.class);
    target.edtSimNumber = Utils.findRequiredViewAsType(source, R.id.edtSimNumber, "field 'edtSimNumber'", EditText.class);
    target.txtExpire = Utils.findRequiredViewAsType(source, R.id.txtExpire, "field 'txtExpire'", TextView.class);
    target.txtOdometer = Utils.findRequiredViewAsType(source, R.id.txtOdometer, "field 'txtOdometer'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnSave, "field 'btnSave' and method 'onSaveDevice'");
    target.btnSave = Utils.castView(view, R.id.btnSave, "field 'btnSave'", TextView.class);
    saveClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveDevice();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnLogout, "field 'btnLogout' and method 'logout'");
    target.btnLogout = Utils.castView(view, R.id.btnLogout, "field 'btnLogout'", TextView.class);
    logoutClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.logout();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingFragment target = this.target;
    // A second call throws because target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so the fragment is no longer referenced from here even while the
    // remaining steps run.
    this.target = null;

    // Nulling the fields drops the fragment's references to views of a layout that may be
    // discarded.
    target.btnProfile = null;
    target.bannerProfile = null;
    target.edtEmail = null;
    target.btnDevices = null;
    target.bannerDevices = null;
    target.profileLayout = null;
    target.txtUserName = null;
    target.edtCurPassword = null;
    target.chkShowPassword = null;
    target.edtNewPassword = null;
    target.edtConfirm = null;
    target.btnReset = null;
    target.deviceLayout = null;
    target.spinDevice = null;
    target.edtName = null;
    target.edtNote = null;
    target.edtSimNumber = null;
    target.txtExpire = null;
    target.txtOdometer = null;
    target.btnSave = null;
    target.btnLogout = null;

    // Detaching the listeners stops the views from holding handlers that call back into the
    // fragment.
    profileClickView.setOnClickListener(null);
    profileClickView = null;
    devicesClickView.setOnClickListener(null);
    devicesClickView = null;
    resetClickView.setOnClickListener(null);
    resetClickView = null;
    saveClickView.setOnClickListener(null);
    saveClickView = null;
    logoutClickView.setOnClickListener(null);
    logoutClickView = null;
  }
}
