/*
 * Binding whose layout is just one MaterialTextView, so bind casts the given view and uses it as
 * both root and textView.
 */
package app.ui.binding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

import com.google.android.material.textview.MaterialTextView;

public final class TextViewBinding implements ViewBinding {
  private final MaterialTextView rootView;

  public final MaterialTextView textView;

  private TextViewBinding(MaterialTextView rootView, MaterialTextView textView) {
    this.rootView = rootView;
    this.textView = textView;
  }

  @Override
  public MaterialTextView getRoot() {
    return this.rootView;
  }

  public static TextViewBinding bind(View rootView) {
    // Checked first because the cast below lets null through; a view of another type throws
    // ClassCastException instead.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    MaterialTextView textView = (MaterialTextView) rootView;
    return new TextViewBinding(textView, textView);
  }
}
