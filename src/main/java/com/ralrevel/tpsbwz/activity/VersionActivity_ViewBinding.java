/*
 * Finds the required progress bar under the source view, by default the window's decor view, and
 * assigns it to the activity; unbind clears it and throws if it was already cleared.
 */
package com.ralrevel.tpsbwz.activity;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralrevel.tpsbwz.R;

public class VersionActivity_ViewBinding implements Unbinder {
  private VersionActivity target;

  @UiThread
  public VersionActivity_ViewBinding(VersionActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VersionActivity_ViewBinding(VersionActivity target, View source) {
    this.target = target;

    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VersionActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progress = null;
  }
}
