/*
 * Binding whose whole layout is one FastScroller, so bind casts the given view and keeps it as
 * both root and scroller.
 */
package app.ui.binding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

import eu.davidea.fastscroller.FastScroller;

public final class FastScrollerBinding implements ViewBinding {
  private final FastScroller rootView;

  public final FastScroller scroller;

  private FastScrollerBinding(FastScroller rootView, FastScroller scroller) {
    this.rootView = rootView;
    this.scroller = scroller;
  }

  @Override
  public FastScroller getRoot() {
    return this.rootView;
  }

  public static FastScrollerBinding bind(View rootView) {
    // Null is checked here because the cast below would accept it and store null silently; a view
    // of another type throws ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    FastScroller scroller = (FastScroller) rootView;
    return new FastScrollerBinding(scroller, scroller);
  }
}
