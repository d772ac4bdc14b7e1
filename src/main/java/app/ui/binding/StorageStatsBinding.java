/*
 * Gives typed access to a LinearLayout-rooted panel of two ImageViews and six TextViews. bind
 * looks up all eight views by id in a fixed order and throws on the first missing one, naming it.
 * Otherwise it casts the root and builds the binding, whose final fields then point into that tree
 * for its whole life.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.AppResources;

public final class StorageStatsBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final ImageView ivBg;

  public final ImageView ivBg2;

  public final TextView tvDownloadStats;

  public final TextView tvDownloadStatsLabel;

  public final TextView tvOfflineDaysRemaining;

  public final TextView tvOfflineDaysRemainingLabel;

  public final TextView tvStorage;

  public final TextView tvStorageLabel;

  /**
   * The constructor is private and reached only from bind, after every lookup has succeeded, so no
   * field is ever null.
   */
  private StorageStatsBinding(LinearLayout rootView, ImageView ivBg,
      ImageView ivBg2, TextView tvDownloadStats,
      TextView tvDownloadStatsLabel, TextView tvOfflineDaysRemaining,
      TextView tvOfflineDaysRemainingLabel, TextView tvStorage,
      TextView tvStorageLabel) {
    this.rootView = rootView;
    this.ivBg = ivBg;
    this.ivBg2 = ivBg2;
    this.tvDownloadStats = tvDownloadStats;
    this.tvDownloadStatsLabel = tvDownloadStatsLabel;
    this.tvOfflineDaysRemaining = tvOfflineDaysRemaining;
    this.tvOfflineDaysRemainingLabel = tvOfflineDaysRemainingLabel;
    this.tvStorage = tvStorage;
    this.tvStorageLabel = tvStorageLabel;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static StorageStatsBinding bind(View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    missingId: {
      // The order here fixes error reporting: ivBg, ivBg2, then each value view before its Label
      // counterpart. So if tvStorage and tvStorageLabel are both missing, the message names
      // tvStorage.
      id = AppResources.Id.ivBg;
      ImageView ivBg = ViewBindings.findChildViewById(rootView, id);
      if (ivBg == null) {
        break missingId;
      }

      id = AppResources.Id.ivBg2;
      ImageView ivBg2 = ViewBindings.findChildViewById(rootView, id);
      if (ivBg2 == null) {
        break missingId;
      }

      id = AppResources.Id.tvDownloadStats;
      TextView tvDownloadStats = ViewBindings.findChildViewById(rootView, id);
      if (tvDownloadStats == null) {
        break missingId;
      }

      id = AppResources.Id.tvDownloadStatsLabel;
      TextView tvDownloadStatsLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvDownloadStatsLabel == null) {
        break missingId;
      }

      // A null here skips the remaining four lookups, so views further down are not checked and
      // not named.
      id = AppResources.Id.tvOfflineDaysRemaining;
      TextView tvOfflineDaysRemaining = ViewBindings.findChildViewById(rootView, id);
      if (tvOfflineDaysRemaining == null) {
        break missingId;
      }

      id = AppResources.Id.tvOfflineDaysRemainingLabel;
      TextView tvOfflineDaysRemainingLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvOfflineDaysRemainingLabel == null) {
        break missingId;
      }

      id = AppResources.Id.tvStorage;
      TextView tvStorage = ViewBindings.findChildViewById(rootView, id);
      if (tvStorage == null) {
        break missingId;
      }

      id = AppResources.Id.tvStorageLabel;
      TextView tvStorageLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvStorageLabel == null) {
        break missingId;
      }

      // The LinearLayout cast happens only after all eight views are found; a root of another type
      // throws ClassCastException here instead of the missing-view error.
      return new StorageStatsBinding((LinearLayout) rootView, ivBg, ivBg2, tvDownloadStats,
          tvDownloadStatsLabel, tvOfflineDaysRemaining, tvOfflineDaysRemainingLabel, tvStorage,
          tvStorageLabel);
    }
    // Only a break reaches this line, so id is the id of the single view that failed first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
