/*
 * Binds the channel list, the language list and the two panel layouts of a LiveLandscapePlayerView
 * into its fields by id, and forwards touches on the channel list to the view's onTouch. The
 * returned unbinder holds the target and the channel list view, so unbind() can remove the touch
 * listener and null every bound field. A second unbind() throws IllegalStateException.
 */
package com.soldedex.startv.live;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.soldedex.startv.R;

public class LiveLandscapePlayerView$$ViewBinder<T extends LiveLandscapePlayerView> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return bindViews(finder, target, source);
  }

  public Unbinder bindViews(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails with the given description if the id is absent from the source view,
    // so each of these ids must exist in the inflated layout.
    view = finder.findRequiredView(source, R.id.channelListView, "field 'channelListView' and method 'onTouch'");
    target.channelListView = finder.castView(view, R.id.channelListView, "field 'channelListView'");
    // Kept so that releaseViews can detach the touch listener from this same view later.
    unbinder.view = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View touchedView, MotionEvent event) {
        return target.onTouch(touchedView, event);
      }
    });
    target.languageListView = finder.castView(finder.findRequiredView(source, R.id.language_lv, "field 'languageListView'"), R.id.language_lv, "field 'languageListView'");
    target.languageRl = finder.castView(finder.findRequiredView(source, R.id.language_rl, "field 'languageRl'"), R.id.language_rl, "field 'languageRl'");
    target.channelRl = finder.castView(finder.findRequiredView(source, R.id.channel_rl, "field 'channelRl'"), R.id.channel_rl, "field 'channelRl'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends LiveLandscapePlayerView> implements Unbinder {
    private T target;

    View view;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // target is nulled after releasing, which is how a repeated call is detected.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      releaseViews(target);
      target = null;
    }

    protected void releaseViews(T target) {
      view.setOnTouchListener(null);

      target.channelListView = null;
      target.languageListView = null;
      target.languageRl = null;
      target.channelRl = null;
    }
  }
}
