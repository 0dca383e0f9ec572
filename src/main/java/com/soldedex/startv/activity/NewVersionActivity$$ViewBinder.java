/*
 * Binds NewVersionActivity's annotated fields to views of its layout and forwards click and focus
 * events to its onClick and onFocusChange. bindViews looks up each view by id with
 * findRequiredView and casts it to the field's type. Views that get listeners are also kept in the
 * returned InnerUnbinder, so unbind can detach those listeners and null the activity's fields.
 * bind is the untyped entry point that casts the target and delegates to bindViews.
 */
package com.soldedex.startv.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.soldedex.startv.R;

@SuppressWarnings("unchecked")
public class NewVersionActivity$$ViewBinder<T extends com.soldedex.startv.activity.NewVersionActivity> implements ViewBinder {
  public Unbinder bindViews(Finder finder, T target, Object source) {
    NewVersionActivity$$ViewBinder.InnerUnbinder unbinder = createUnbinder(target);
    View view;

    view = finder.findRequiredView(source, R.id.iv_left_arrow, "field 'left_arrow'");
    target.left_arrow = finder.castView(view, R.id.iv_left_arrow, "field 'left_arrow'");

    view = finder.findRequiredView(source, R.id.tv_curr_version, "field 'currVersionTv'");
    target.currVersionTv = finder.castView(view, R.id.tv_curr_version, "field 'currVersionTv'");

    view = finder.findRequiredView(source, R.id.tv_latest_version, "field 'latestVersionTv'");
    target.latestVersionTv = finder.castView(view, R.id.tv_latest_version, "field 'latestVersionTv'");

    view = finder.findRequiredView(source, R.id.sv_description, "field 'descriptionTv'");
    target.descriptionTv = finder.castView(view, R.id.sv_description, "field 'descriptionTv'");

    // The description string names the field and both methods, so a failed lookup reports
    // everything that depends on this id.
    view = finder.findRequiredView(source, R.id.btn_upgrade, "field 'upgradeBtn', method 'onClick', and method 'onFocusChange'");
    target.upgradeBtn = finder.castView(view, R.id.btn_upgrade, "field 'upgradeBtn'");
    // Kept on the unbinder because releaseViews nulls target.upgradeBtn and still needs the view
    // to detach its listeners.
    unbinder.upgradeView = view;
    // DebouncingOnClickListener drops repeat clicks that arrive in quick succession, so one press
    // reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.onFocusChange(p0, p1);
      }
    });

    view = finder.findRequiredView(source, R.id.btn_cancel, "field 'cancelBtn', method 'onClick', and method 'onFocusChange'");
    target.cancelBtn = finder.castView(view, R.id.btn_cancel, "field 'cancelBtn'");
    unbinder.cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.onFocusChange(p0, p1);
      }
    });

    view = finder.findRequiredView(source, R.id.rl_progressbar, "field 'progressbarLayout'");
    target.progressbarLayout = finder.castView(view, R.id.rl_progressbar, "field 'progressbarLayout'");

    view = finder.findRequiredView(source, R.id.pb_apk, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.pb_apk, "field 'progressBar'");

    view = finder.findRequiredView(source, R.id.tv_downloadHint, "field 'downloadHintTv'");
    target.downloadHintTv = finder.castView(view, R.id.tv_downloadHint, "field 'downloadHintTv'");

    view = finder.findRequiredView(source, R.id.rl_download_failed, "field 'failedLayout'");
    target.failedLayout = finder.castView(view, R.id.rl_download_failed, "field 'failedLayout'");

    view = finder.findRequiredView(source, R.id.btn_fail_ok, "field 'failedOkBtn', method 'onClick', and method 'onFocusChange'");
    target.failedOkBtn = finder.castView(view, R.id.btn_fail_ok, "field 'failedOkBtn'");
    unbinder.failedOkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.onFocusChange(p0, p1);
      }
    });

    view = finder.findRequiredView(source, R.id.scrollText, "field 'scrollText' and method 'onFocusChange'");
    target.scrollText = finder.castView(view, R.id.scrollText, "field 'scrollText'");
    unbinder.scrollView = view;
    // The scroll view has only a focus listener, so its unbinder entry has only that listener to
    // clear.
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.onFocusChange(p0, p1);
      }
    });

    return unbinder;
  }

  /**
   * Protected factory, so a subclass can return its own unbinder type.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  @Override
  public Unbinder bind(Finder finder, Object target, Object source) {
    return bindViews(finder, (T) target, source);
  }

  /**
   * Holds the target until unbind; a null target marks the bindings as already cleared.
   */
  protected static class InnerUnbinder<T extends com.soldedex.startv.activity.NewVersionActivity> implements Unbinder {
    private T target;

    View upgradeView;

    View cancelView;

    View failedOkView;

    View scrollView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    /**
     * Detaches each listener before its field is nulled, so the views stop calling back into the
     * activity after unbind.
     */
    protected void releaseViews(T target) {
      target.left_arrow = null;
      target.currVersionTv = null;
      target.latestVersionTv = null;
      target.descriptionTv = null;
      upgradeView.setOnClickListener(null);
      upgradeView.setOnFocusChangeListener(null);
      target.upgradeBtn = null;
      cancelView.setOnClickListener(null);
      cancelView.setOnFocusChangeListener(null);
      target.cancelBtn = null;
      target.progressbarLayout = null;
      target.progressBar = null;
      target.downloadHintTv = null;
      target.failedLayout = null;
      failedOkView.setOnClickListener(null);
      failedOkView.setOnFocusChangeListener(null);
      target.failedOkBtn = null;
      scrollView.setOnFocusChangeListener(null);
      target.scrollText = null;
    }

    @Override
    public final void unbind() {
      // A second unbind throws instead of silently doing nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      releaseViews(target);
      target = null;
    }
  }
}
