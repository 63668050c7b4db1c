/*
 * Connects ExportActivity to its layout. It finds the type spinner, the two date labels, the title
 * text and the status-bar spacer inside a root view. It then sets click handlers that send the
 * start-date row, end-date row, back button and confirm button to setStartTime, setEndTime, back
 * and queren. The four clickable views are held in fields only so that unbind can remove their
 * listeners. unbind reverses the binding exactly once.
 */
package com.ralrevel.tpsbwz.activity;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrevel.tpsbwz.R;

public class ExportActivity_ViewBinding implements Unbinder {
  private ExportActivity target;

  private View rlStarttime;

  private View rlEndtime;

  private View ibBack;

  private View btQueren;

  @UiThread
  public ExportActivity_ViewBinding(ExportActivity target) {
    // Binds against the window decor view, so the content view must already be set. Each required
    // lookup throws when its id is absent.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ExportActivity_ViewBinding(final ExportActivity target, View source) {
    this.target = target;

    View view;
    target.sp_type = Utils.findRequiredViewAsType(source, R.id.sp_type, "field 'sp_type'", Spinner.class);
    target.tv_starttime = Utils.findRequiredViewAsType(source, R.id.tv_starttime, "field 'tv_starttime'", TextView.class);
    target.tv_endtime = Utils.findRequiredViewAsType(source, R.id.tv_endtime, "field 'tv_endtime'", TextView.class);
    target.tv_middle = Utils.findRequiredViewAsType(source, R.id.tv_middle, "field 'tv_middle'", TextView.class);
    target.v_bar = Utils.findRequiredView(source, R.id.v_bar, "field 'v_bar'");
    view = Utils.findRequiredView(source, R.id.rl_starttime, "method 'setStartTime'");
    rlStarttime = view;
    // Debounced, so a rapid second tap on the row is dropped until the first click has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setStartTime();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_endtime, "method 'setEndTime'");
    rlEndtime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setEndTime();
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_back, "method 'back'");
    ibBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_queren, "method 'queren'");
    btQueren = view;
    // The confirm button is debounced like the others, so a double tap cannot send two export
    // requests at once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.queren();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ExportActivity target = this.target;
    // The target is cleared first, so a second unbind throws here instead of touching views that
    // were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sp_type = null;
    target.tv_starttime = null;
    target.tv_endtime = null;
    target.tv_middle = null;
    target.v_bar = null;

    rlStarttime.setOnClickListener(null);
    rlStarttime = null;
    rlEndtime.setOnClickListener(null);
    rlEndtime = null;
    ibBack.setOnClickListener(null);
    ibBack = null;
    btQueren.setOnClickListener(null);
    btQueren = null;
  }
}
