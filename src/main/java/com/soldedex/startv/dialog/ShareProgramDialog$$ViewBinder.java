/*
 * Attaches ShareProgramDialog's layout views to its fields and sends their click and focus events
 * to its handlers. bind looks up each view in the inflated source and casts it into the matching
 * field on the target. It also records the two buttons in an InnerUnbinder. unbind later uses
 * those records to detach the listeners and null every bound field. bind must run before the
 * dialog's handlers touch its fields, and each bind allows only one unbind.
 */
package com.soldedex.startv.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.soldedex.startv.R;

public class ShareProgramDialog$$ViewBinder<T extends ShareProgramDialog> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // When the id is missing from the layout, findRequiredView fails with this description, so all
    // five ids must exist in the inflated view.
    view = finder.findRequiredView(source, R.id.btn_cancel, "field 'cancelBtn', method 'onClick', and method 'onFocusChange'");
    target.cancelBtn = finder.castView(view, R.id.btn_cancel, "field 'cancelBtn'");
    // Kept here so releaseViews can still reach the view and clear its listeners after the
    // target's field is nulled.
    unbinder.cancelView = view;
    // The debouncing listener drops rapid repeat clicks and forwards only one to the target's
    // onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Focus changes go straight to the target, which ignores them until its focusReady flag is
    // set.
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.onFocusChange(p0,p1);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_ok, "field 'okBtn', method 'onClick', and method 'onFocusChange'");
    target.okBtn = finder.castView(view, R.id.btn_ok, "field 'okBtn'");
    unbinder.okView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.onFocusChange(p0,p1);
      }
    });
    view = finder.findRequiredView(source, R.id.deviceName, "field 'deviceName'");
    target.deviceName = finder.castView(view, R.id.deviceName, "field 'deviceName'");
    view = finder.findRequiredView(source, R.id.programName, "field 'programName'");
    target.programName = finder.castView(view, R.id.programName, "field 'programName'");
    view = finder.findRequiredView(source, R.id.countdown, "field 'countDown'");
    target.countDown = finder.castView(view, R.id.countdown, "field 'countDown'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends ShareProgramDialog> implements Unbinder {
    private T target;

    View cancelView;

    View okView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    protected void releaseViews(T target) {
      View view;
      view = cancelView;
      view.setOnClickListener(null);
      view.setOnFocusChangeListener(null);
      target.cancelBtn = null;
      view = okView;
      view.setOnClickListener(null);
      view.setOnFocusChangeListener(null);
      target.okBtn = null;
      target.deviceName = null;
      target.programName = null;
      target.countDown = null;
    }

    @Override
    public final void unbind() {
      // A second unbind throws instead of touching views that were already released.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      releaseViews(target);
      target = null;
    }
  }
}
