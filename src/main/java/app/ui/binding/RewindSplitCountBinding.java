/*
 * Inflates and binds a page layout with a ConstraintLayout root. The root holds a scroll
 * indicator, the text views tv1 and tv3, three LinearLayouts, and three value-and-label pairs of
 * auto-resizing text views for days, hours and minutes. inflate creates the tree and passes its
 * root to bind. bind looks up twelve ids in a fixed order. It returns a binding only when all
 * twelve views exist, and otherwise throws, naming the first id that had no view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.AppResources;

import com.zenrirex.widget.AutoResizeTextView;

/**
 * The constructor is private, so bind is the only way to obtain an instance. Adding a view
 * therefore means adding a field, a constructor parameter and a lookup in bind, kept in the same
 * order.
 */
public final class RewindSplitCountBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final ImageView bouncingScrollIndicator;

  public final LinearLayout layDays;

  public final LinearLayout layHours;

  public final LinearLayout layMinutes;

  public final AutoResizeTextView tv1;

  public final AutoResizeTextView tv3;

  public final AutoResizeTextView tvDays;

  public final AutoResizeTextView tvDaysLabel;

  public final AutoResizeTextView tvHours;

  public final AutoResizeTextView tvHoursLabel;

  public final AutoResizeTextView tvMinutes;

  public final AutoResizeTextView tvMinutesLabel;

  private RewindSplitCountBinding(ConstraintLayout rootView,
      ImageView bouncingScrollIndicator, LinearLayout layDays,
      LinearLayout layHours, LinearLayout layMinutes,
      AutoResizeTextView tv1, AutoResizeTextView tv3,
      AutoResizeTextView tvDays, AutoResizeTextView tvDaysLabel,
      AutoResizeTextView tvHours, AutoResizeTextView tvHoursLabel,
      AutoResizeTextView tvMinutes, AutoResizeTextView tvMinutesLabel) {
    this.rootView = rootView;
    this.bouncingScrollIndicator = bouncingScrollIndicator;
    this.layDays = layDays;
    this.layHours = layHours;
    this.layMinutes = layMinutes;
    this.tv1 = tv1;
    this.tv3 = tv3;
    this.tvDays = tvDays;
    this.tvDaysLabel = tvDaysLabel;
    this.tvHours = tvHours;
    this.tvHoursLabel = tvHoursLabel;
    this.tvMinutes = tvMinutes;
    this.tvMinutesLabel = tvMinutesLabel;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes parent to the inflater for layout params but never lets it attach, so the returned view
   * is the layout root. Attachment, when asked for, is done afterwards with addView.
   */
  public static RewindSplitCountBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(AppResources.Layout.page_rewind_split_count, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Precondition: rootView is a ConstraintLayout with all twelve ids somewhere below it. Each
   * lookup searches the descendants of rootView's children rather than rootView itself.
   */
  public static RewindSplitCountBinding bind(View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = AppResources.Id.bouncingScrollIndicator;
      ImageView bouncingScrollIndicator = ViewBindings.findChildViewById(rootView, id);
      if (bouncingScrollIndicator == null) {
        break missingId;
      }

      // The three LinearLayouts are checked before any text view, so a layout missing both
      // layHours and tvDays reports layHours.
      id = AppResources.Id.layDays;
      LinearLayout layDays = ViewBindings.findChildViewById(rootView, id);
      if (layDays == null) {
        break missingId;
      }

      id = AppResources.Id.layHours;
      LinearLayout layHours = ViewBindings.findChildViewById(rootView, id);
      if (layHours == null) {
        break missingId;
      }

      id = AppResources.Id.layMinutes;
      LinearLayout layMinutes = ViewBindings.findChildViewById(rootView, id);
      if (layMinutes == null) {
        break missingId;
      }

      id = AppResources.Id.tv1;
      AutoResizeTextView tv1 = ViewBindings.findChildViewById(rootView, id);
      if (tv1 == null) {
        break missingId;
      }

      id = AppResources.Id.tv3;
      AutoResizeTextView tv3 = ViewBindings.findChildViewById(rootView, id);
      if (tv3 == null) {
        break missingId;
      }

      // Each value view is checked right before its label, so tvDays is reported ahead of
      // tvDaysLabel when both are absent.
      id = AppResources.Id.tvDays;
      AutoResizeTextView tvDays = ViewBindings.findChildViewById(rootView, id);
      if (tvDays == null) {
        break missingId;
      }

      id = AppResources.Id.tvDaysLabel;
      AutoResizeTextView tvDaysLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvDaysLabel == null) {
        break missingId;
      }

      id = AppResources.Id.tvHours;
      AutoResizeTextView tvHours = ViewBindings.findChildViewById(rootView, id);
      if (tvHours == null) {
        break missingId;
      }

      id = AppResources.Id.tvHoursLabel;
      AutoResizeTextView tvHoursLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvHoursLabel == null) {
        break missingId;
      }

      id = AppResources.Id.tvMinutes;
      AutoResizeTextView tvMinutes = ViewBindings.findChildViewById(rootView, id);
      if (tvMinutes == null) {
        break missingId;
      }

      id = AppResources.Id.tvMinutesLabel;
      AutoResizeTextView tvMinutesLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvMinutesLabel == null) {
        break missingId;
      }

      // Reached only after all twelve lookups found a view. The ConstraintLayout cast is the one
      // remaining way for bind to fail.
      return new RewindSplitCountBinding((ConstraintLayout) rootView, bouncingScrollIndicator,
          layDays, layHours, layMinutes, tv1, tv3, tvDays, tvDaysLabel, tvHours, tvHoursLabel,
          tvMinutes, tvMinutesLabel);
    }
    // id still holds the value assigned just before the failed lookup. getResourceName converts it
    // into a package:type/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
