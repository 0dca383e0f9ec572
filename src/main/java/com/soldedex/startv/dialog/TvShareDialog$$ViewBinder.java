/*
 * Attaches TvShareDialog's confirm and cancel buttons, content text and title views to its fields,
 * and sends both buttons' clicks to its onClick. bind looks up each required view in the source
 * and casts it to the field type. It stores the two buttons in an InnerUnbinder so unbind can
 * remove their click listeners and null all four fields. unbind works once per bind.
 */
package com.soldedex.startv.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.soldedex.startv.R;

public class TvShareDialog$$ViewBinder<T extends TvShareDialog> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // A missing id makes findRequiredView fail with this description, so the layout must contain
    // all four ids.
    view = finder.findRequiredView(source, R.id.btn_ok, "field 'mBtnConfirm' and method 'onClick'");
    target.mBtnConfirm = finder.castView(view, R.id.btn_ok, "field 'mBtnConfirm'");
    unbinder.okBtnView = view;
    // Debounced, so rapid repeat clicks reach onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_cancel, "field 'mBtnCancel' and method 'onClick'");
    target.mBtnCancel = finder.castView(view, R.id.btn_cancel, "field 'mBtnCancel'");
    // Stored so releaseViews can clear this button's listener after the target field is nulled.
    unbinder.cancelBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.txt_content, "field 'mTxtContent'");
    target.mTxtContent = finder.castView(view, R.id.txt_content, "field 'mTxtContent'");
    view = finder.findRequiredView(source, R.id.title, "field 'mTxtTitle'");
    target.mTxtTitle = finder.castView(view, R.id.title, "field 'mTxtTitle'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends TvShareDialog> implements Unbinder {
    private T target;

    View okBtnView;

    View cancelBtnView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    protected void releaseViews(T target) {
      View view;
      view = okBtnView;
      view.setOnClickListener(null);
      target.mBtnConfirm = null;
      view = cancelBtnView;
      view.setOnClickListener(null);
      target.mBtnCancel = null;
      target.mTxtContent = null;
      target.mTxtTitle = null;
    }

    @Override
    public final void unbind() {
      // Unbinding twice throws rather than clearing released views again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      releaseViews(target);
      target = null;
    }
  }
}
