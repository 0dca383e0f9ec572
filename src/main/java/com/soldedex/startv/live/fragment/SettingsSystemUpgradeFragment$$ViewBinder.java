/*
 * Connects SettingsSystemUpgradeFragment to its layout: bind looks up the required detect_btn and
 * version_tv views in source, stores them in the fragment's fields and forwards focus changes on
 * detect_btn to the fragment's onFocusChange. The returned InnerUnbinder keeps the button so
 * unbind can remove that listener and clear both fields; a second unbind throws
 * IllegalStateException because the target is nulled after the first.
 */
package com.soldedex.startv.live.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.soldedex.startv.R;

public class SettingsSystemUpgradeFragment$$ViewBinder<T extends SettingsSystemUpgradeFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.detect_btn, "field 'detectBtn' and method 'onFocusChange'");
    target.detectBtn = finder.castView(view, R.id.detect_btn, "field 'detectBtn'");
    // Kept so unbindViews can detach the focus listener later.
    unbinder.focusView = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener () {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        target.onFocusChange(v, hasFocus);
      }
    });
    view = finder.findRequiredView(source, R.id.version_tv, "field 'versionTv'");
    target.versionTv = finder.castView(view, R.id.version_tv, "field 'versionTv'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends SettingsSystemUpgradeFragment> implements Unbinder {
    private T target;

    View focusView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    protected void unbindViews(T target) {
      focusView.setOnFocusChangeListener(null);
      target.detectBtn = null;
      target.versionTv = null;
    }

    @Override
    public final void unbind() {
      T target = this.target;
      // target doubles as the bound flag: it is null only after a previous unbind.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbindViews(target);
      this.target = null;
    }
  }
}
