/*
 * Links TaskinfoActivity's fields to the views in its layout and connects three click handlers:
 * the picture to showPicture, the right button to more, and the back button to back. The
 * constructor looks up each view by id, stores the views that carry listeners, and unbind later
 * clears both the activity's fields and those listeners.
 */
package com.ralrevel.tpsbwz.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrevel.tpsbwz.R;

public class TaskinfoActivity_ViewBinding implements Unbinder {
  private TaskinfoActivity target;

  /**
   * Views that carry a click listener are kept so unbind can remove the listener.
   */
  private View view2131230960;

  private View view2131230938;

  private View view2131230936;

  /**
   * Searches the window's decor view, so the layout must already be set before this constructor
   * runs.
   */
  public TaskinfoActivity_ViewBinding(TaskinfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public TaskinfoActivity_ViewBinding(final TaskinfoActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing or the view has a different type, so a
    // layout change that drops one of these views fails at binding.
    target.rv_info = Utils.findRequiredViewAsType(source, R.id.rv_info, "field 'rv_info'", RecyclerView.class);
    target.iv_title = Utils.findRequiredViewAsType(source, R.id.iv_title, "field 'iv_title'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_locationpicture, "field 'iv_locationpicture' and method 'showPicture'");
    target.iv_locationpicture = Utils.castView(view, R.id.iv_locationpicture, "field 'iv_locationpicture'", ImageView.class);
    view2131230960 = view;
    // DebouncingOnClickListener ignores a click that arrives while an earlier one is still
    // pending, so a quick double tap opens the viewer once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showPicture();
      }
    });
    target.tv_middle = Utils.findRequiredViewAsType(source, R.id.tv_middle, "field 'tv_middle'", TextView.class);
    target.v_bar = Utils.findRequiredView(source, R.id.v_bar, "field 'v_bar'");
    target.iv_statue = Utils.findRequiredViewAsType(source, R.id.iv_statue, "field 'iv_statue'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ib_right, "field 'ib_right' and method 'more'");
    target.ib_right = Utils.castView(view, R.id.ib_right, "field 'ib_right'", ImageButton.class);
    view2131230938 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.more();
      }
    });
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_content = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tv_content'", TextView.class);
    // The back button gets only a click handler and no field in the activity.
    view = Utils.findRequiredView(source, R.id.ib_back, "method 'back'");
    view2131230936 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
  }

  @Override
  public void unbind() {
    TaskinfoActivity target = this.target;
    // A second unbind call throws because target was cleared by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv_info = null;
    target.iv_title = null;
    target.iv_locationpicture = null;
    target.tv_middle = null;
    target.v_bar = null;
    target.iv_statue = null;
    target.ib_right = null;
    target.tv_title = null;
    target.tv_content = null;

    // Removing the listeners drops their references to the activity held by the views.
    view2131230960.setOnClickListener(null);
    view2131230960 = null;
    view2131230938.setOnClickListener(null);
    view2131230938 = null;
    view2131230936.setOnClickListener(null);
    view2131230936 = null;
  }
}
