/*
 * Connects NoNewVersionActivity's fields and handlers to its layout, and disconnects them later.
 * bindViews looks up each required view by id, stores it in the activity's field, and hooks click
 * and focus listeners that forward to the activity's onClick and onFocusChange. The returned
 * InnerUnbinder keeps the two views that carry listeners, so unbind can detach those listeners and
 * null every field. unbind works once; a second call throws.
 */
package com.soldedex.startv.activity;

import android.view.View;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.soldedex.startv.R;
import com.soldedex.startv.widget.StarTextView;

public class NoNewVersionActivity$$ViewBinder<T extends NoNewVersionActivity> implements ViewBinder {
  public Unbinder bindViews(Finder finder, final T target, Object source) {
    // The unbinder is created first so that views carrying listeners can be recorded on it as they
    // are found.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.currVersionTv, "field 'currVersionTv'");
    target.currVersionTv = finder.castView(view, R.id.currVersionTv, "field 'currVersionTv'");
    view = finder.findRequiredView(source, R.id.descriptionTv, "field 'descriptionTv'");
    target.descriptionTv = finder.castView(view, R.id.descriptionTv, "field 'descriptionTv'");
    // The description names everything tied to this id and only appears in the error raised when
    // the view is absent.
    view = finder.findRequiredView(source, R.id.okBtn, "field 'okBtn', method 'onClick', and method 'onFocusChange'");
    target.okBtn = finder.castView(view, R.id.okBtn, "field 'okBtn'");
    // Kept on the unbinder so unbindViews can strip listeners from the exact view that received
    // them, independent of the activity's field.
    unbinder.okView = view;
    // ButterKnife's DebouncingOnClickListener ignores rapid repeat clicks before forwarding to the
    // activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override public void onFocusChange(View v, boolean hasFocus) {
        target.onFocusChange(v, hasFocus);
      }
    });
    // The scroll area gets only a focus listener; it shares onFocusChange with okBtn, which tells
    // them apart by view id.
    view = finder.findRequiredView(source, R.id.scrollText, "field 'scrollText' and method 'onFocusChange'");
    target.scrollText = finder.castView(view, R.id.scrollText, "field 'scrollText'");
    unbinder.scrollView = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override public void onFocusChange(View v, boolean hasFocus) {
        target.onFocusChange(v, hasFocus);
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * This is the untyped entry point; the unchecked cast means a target that is not a
   * NoNewVersionActivity fails with ClassCastException.
   */
  @Override public Unbinder bind(Finder finder, Object target, Object source) {
    return bindViews(finder, (T) target, source);
  }

  protected static class InnerUnbinder<T extends NoNewVersionActivity> implements Unbinder {
    /**
     * Set to null by unbind, marking the bindings as cleared.
     */
    private T target;

    View okView;

    View scrollView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    protected void unbindViews(T target) {
      target.currVersionTv = null;
      target.descriptionTv = null;
      // Listeners are removed through the stored views rather than through target.okBtn and
      // target.scrollText, which are nulled here.
      okView.setOnClickListener(null);
      okView.setOnFocusChangeListener(null);
      target.okBtn = null;
      scrollView.setOnFocusChangeListener(null);
      target.scrollText = null;
    }

    @Override public final void unbind() {
      // Guards against double unbinding, since target is cleared right after the first call.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbindViews(target);
      target = null;
    }
  }
}
