/*
 * Holds typed references to the views of the now-playing screen layout so callers can reach them
 * as fields instead of looking each id up again. A binding comes from inflate, which inflates the
 * layout resource and hands the new root to bind, or from bind called directly on a root inflated
 * elsewhere. bind resolves every required child id in a fixed order, stops at the first one it
 * cannot find, and throws a NullPointerException naming that id, so a returned binding never holds
 * a null field. The root must be a HideKeyboardConstraintLayoutNew, and that one object is exposed
 * both through getRoot and through the contentRoot field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.AppResources;
import app.tfs.widget.ScrollViewLyrics;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.textview.MaterialTextView;
import com.zenrirex.widget.AspectRatioImageView;
import com.zenrirex.widget.HideKeyboardConstraintLayoutNew;
import com.zenrirex.widget.SafeSlider;
import com.zenrirex.widget.SquareImageView;

/**
 * Every field is final and assigned once in the private constructor, so a binding is a fixed
 * snapshot of one view hierarchy; inflating or binding again yields a new instance rather than
 * updating this one. Because the fields point at the views, a binding that is kept alive keeps the
 * whole hierarchy reachable for as long as it is referenced.
 */
public final class FragmentNowPlayingBinding implements ViewBinding {
  /**
   * Private and readable only through getRoot, which is the ViewBinding contract; it refers to the
   * same object as contentRoot because bind passes the root view for both.
   */
  @NonNull
  private final HideKeyboardConstraintLayoutNew rootView;

  /**
   * Declared as a plain View, so bind accepts a view of any class under this id; miniPlayerBg is
   * typed the same way.
   */
  @NonNull
  public final View bottomSheetClickableArea;

  @NonNull
  public final ImageButton btnAddToLibrary;

  @NonNull
  public final ImageButton btnBottomSheetCollapse;

  /**
   * Typed ImageView rather than ImageButton, so bind accepts either class under this id, since
   * ImageButton extends ImageView.
   */
  @NonNull
  public final ImageView btnCloseQueue;

  @NonNull
  public final ImageButton btnHeaderOverflow;

  @NonNull
  public final ImageButton btnInfo;

  @NonNull
  public final ImageButton btnLyrics;

  @NonNull
  public final ImageButton btnMiniPlayerPlay;

  @NonNull
  public final ImageButton btnMiniPlayerStop;

  @NonNull
  public final ImageButton btnNext;

  /**
   * The only btn field typed MaterialButton, so the layout must use that class or a subclass under
   * this id, while the other playback buttons need only be ImageButton.
   */
  @NonNull
  public final MaterialButton btnPlay;

  @NonNull
  public final ImageButton btnPrev;

  @NonNull
  public final ImageButton btnRepeat;

  @NonNull
  public final ImageButton btnShuffle;

  @NonNull
  public final ImageButton btnSpeed;

  @NonNull
  public final MaterialCardView cardMiniPlayerAlbumArt;

  @NonNull
  public final MaterialCardView cardViewAlbumArt;

  @NonNull
  public final FrameLayout closeQueueClickableArea;

  /**
   * Not found by id like the other fields: bind fills it with the root view itself after a cast,
   * so contentRoot == getRoot() holds for every instance bind builds.
   */
  @NonNull
  public final HideKeyboardConstraintLayoutNew contentRoot;

  @NonNull
  public final MaterialTextView headerNowPlayingTitleView;

  @NonNull
  public final SquareImageView ivAlbumArt;

  @NonNull
  public final AspectRatioImageView ivMiniPlayerAlbumArt;

  @NonNull
  public final ImageView ivQueueChevron;

  @NonNull
  public final ImageView ivQueueIcon;

  @NonNull
  public final ConstraintLayout layExpandedHeader;

  @NonNull
  public final LinearLayout layMediaControls;

  @NonNull
  public final ConstraintLayout layMiniPlayer;

  @NonNull
  public final ConstraintLayout layMiniPlayerArea;

  @NonNull
  public final LinearLayout laySongInfo;

  @NonNull
  public final ConstraintLayout layUpNext;

  @NonNull
  public final LinearLayout layVideoInfo;

  @NonNull
  public final FrameLayout layoutQueue;

  @NonNull
  public final View miniPlayerBg;

  @NonNull
  public final CircularProgressIndicator progressCircleOverAlbum;

  @NonNull
  public final LinearProgressIndicator progressMiniPlayer;

  @NonNull
  public final LinearLayout recyclerViewLyrics;

  @NonNull
  public final RecyclerView recyclerViewQueue;

  @NonNull
  public final ScrollViewLyrics scrollViewLyrics;

  @NonNull
  public final SafeSlider seekbar;

  @NonNull
  public final ShimmerFrameLayout shimmerLayoutBuffering;

  /**
   * The four Space fields are required by bind just like visible views, so removing one from the
   * layout makes binding fail even though a Space draws nothing.
   */
  @NonNull
  public final Space space0;

  @NonNull
  public final Space space2;

  @NonNull
  public final Space space3;

  @NonNull
  public final Space space4;

  /**
   * Each of the eight Guideline fields must be present or bind throws; a Guideline is a
   * ConstraintLayout helper that positions other views and draws nothing itself.
   */
  @NonNull
  public final Guideline spaceLeftMargin;

  @NonNull
  public final Guideline spaceLeftMarginAfterButtons;

  @NonNull
  public final Guideline spaceLeftMarginLarge;

  @NonNull
  public final Guideline spaceLeftMarginXLarge;

  @NonNull
  public final Guideline spaceRightMargin;

  @NonNull
  public final Guideline spaceRightMarginAfterButtons;

  @NonNull
  public final Guideline spaceRightMarginLarge;

  @NonNull
  public final Guideline spaceRightMarginXLarge;

  @NonNull
  public final FrameLayout statusBarFrame;

  @NonNull
  public final TextView tvActiveDevice;

  @NonNull
  public final TextView tvArtistName;

  @NonNull
  public final MaterialTextView tvCurrentPosition;

  @NonNull
  public final MaterialTextView tvDuration;

  @NonNull
  public final MaterialTextView tvMiniPlayerArtistName;

  @NonNull
  public final MaterialTextView tvMiniPlayerSongName;

  @NonNull
  public final TextView tvOfflineMessage;

  @NonNull
  public final TextView tvSongName;

  @NonNull
  public final TextView tvUpNext;

  @NonNull
  public final TextView tvUpNextSongName;

  @NonNull
  public final TextView tvVideoArtist;

  @NonNull
  public final TextView tvVideoName;

  @NonNull
  public final FrameLayout videoPlayerFrame;

  /**
   * videoPlayerView and videoThumbnail are both media3 PlayerView instances found under separate
   * ids, and bind requires both, after videoPlayerFrame.
   */
  @NonNull
  public final PlayerView videoPlayerView;

  @NonNull
  public final PlayerView videoThumbnail;

  private FragmentNowPlayingBinding(@NonNull HideKeyboardConstraintLayoutNew rootView,
      @NonNull View bottomSheetClickableArea, @NonNull ImageButton btnAddToLibrary,
      @NonNull ImageButton btnBottomSheetCollapse, @NonNull ImageView btnCloseQueue,
      @NonNull ImageButton btnHeaderOverflow, @NonNull ImageButton btnInfo,
      @NonNull ImageButton btnLyrics, @NonNull ImageButton btnMiniPlayerPlay,
      @NonNull ImageButton btnMiniPlayerStop, @NonNull ImageButton btnNext,
      @NonNull MaterialButton btnPlay, @NonNull ImageButton btnPrev, @NonNull ImageButton btnRepeat,
      @NonNull ImageButton btnShuffle, @NonNull ImageButton btnSpeed,
      @NonNull MaterialCardView cardMiniPlayerAlbumArt, @NonNull MaterialCardView cardViewAlbumArt,
      @NonNull FrameLayout closeQueueClickableArea,
      @NonNull HideKeyboardConstraintLayoutNew contentRoot,
      @NonNull MaterialTextView headerNowPlayingTitleView, @NonNull SquareImageView ivAlbumArt,
      @NonNull AspectRatioImageView ivMiniPlayerAlbumArt, @NonNull ImageView ivQueueChevron,
      @NonNull ImageView ivQueueIcon, @NonNull ConstraintLayout layExpandedHeader,
      @NonNull LinearLayout layMediaControls, @NonNull ConstraintLayout layMiniPlayer,
      @NonNull ConstraintLayout layMiniPlayerArea, @NonNull LinearLayout laySongInfo,
      @NonNull ConstraintLayout layUpNext, @NonNull LinearLayout layVideoInfo,
      @NonNull FrameLayout layoutQueue, @NonNull View miniPlayerBg,
      @NonNull CircularProgressIndicator progressCircleOverAlbum,
      @NonNull LinearProgressIndicator progressMiniPlayer,
      @NonNull LinearLayout recyclerViewLyrics, @NonNull RecyclerView recyclerViewQueue,
      @NonNull ScrollViewLyrics scrollViewLyrics, @NonNull SafeSlider seekbar,
      @NonNull ShimmerFrameLayout shimmerLayoutBuffering, @NonNull Space space0,
      @NonNull Space space2, @NonNull Space space3, @NonNull Space space4,
      @NonNull Guideline spaceLeftMargin, @NonNull Guideline spaceLeftMarginAfterButtons,
      @NonNull Guideline spaceLeftMarginLarge, @NonNull Guideline spaceLeftMarginXLarge,
      @NonNull Guideline spaceRightMargin, @NonNull Guideline spaceRightMarginAfterButtons,
      @NonNull Guideline spaceRightMarginLarge, @NonNull Guideline spaceRightMarginXLarge,
      @NonNull FrameLayout statusBarFrame, @NonNull TextView tvActiveDevice,
      @NonNull TextView tvArtistName, @NonNull MaterialTextView tvCurrentPosition,
      @NonNull MaterialTextView tvDuration, @NonNull MaterialTextView tvMiniPlayerArtistName,
      @NonNull MaterialTextView tvMiniPlayerSongName, @NonNull TextView tvOfflineMessage,
      @NonNull TextView tvSongName, @NonNull TextView tvUpNext, @NonNull TextView tvUpNextSongName,
      @NonNull TextView tvVideoArtist, @NonNull TextView tvVideoName,
      @NonNull FrameLayout videoPlayerFrame, @NonNull PlayerView videoPlayerView,
      @NonNull PlayerView videoThumbnail) {
    // Plain reference assignments with no copying or checks; the views stay owned by their
    // hierarchy and the binding only points at them.
    this.rootView = rootView;
    this.bottomSheetClickableArea = bottomSheetClickableArea;
    this.btnAddToLibrary = btnAddToLibrary;
    this.btnBottomSheetCollapse = btnBottomSheetCollapse;
    this.btnCloseQueue = btnCloseQueue;
    this.btnHeaderOverflow = btnHeaderOverflow;
    this.btnInfo = btnInfo;
    this.btnLyrics = btnLyrics;
    this.btnMiniPlayerPlay = btnMiniPlayerPlay;
    this.btnMiniPlayerStop = btnMiniPlayerStop;
    this.btnNext = btnNext;
    this.btnPlay = btnPlay;
    this.btnPrev = btnPrev;
    this.btnRepeat = btnRepeat;
    this.btnShuffle = btnShuffle;
    this.btnSpeed = btnSpeed;
    this.cardMiniPlayerAlbumArt = cardMiniPlayerAlbumArt;
    this.cardViewAlbumArt = cardViewAlbumArt;
    this.closeQueueClickableArea = closeQueueClickableArea;
    this.contentRoot = contentRoot;
    this.headerNowPlayingTitleView = headerNowPlayingTitleView;
    this.ivAlbumArt = ivAlbumArt;
    this.ivMiniPlayerAlbumArt = ivMiniPlayerAlbumArt;
    this.ivQueueChevron = ivQueueChevron;
    this.ivQueueIcon = ivQueueIcon;
    this.layExpandedHeader = layExpandedHeader;
    this.layMediaControls = layMediaControls;
    this.layMiniPlayer = layMiniPlayer;
    this.layMiniPlayerArea = layMiniPlayerArea;
    this.laySongInfo = laySongInfo;
    this.layUpNext = layUpNext;
    this.layVideoInfo = layVideoInfo;
    this.layoutQueue = layoutQueue;
    this.miniPlayerBg = miniPlayerBg;
    this.progressCircleOverAlbum = progressCircleOverAlbum;
    this.progressMiniPlayer = progressMiniPlayer;
    this.recyclerViewLyrics = recyclerViewLyrics;
    this.recyclerViewQueue = recyclerViewQueue;
    this.scrollViewLyrics = scrollViewLyrics;
    this.seekbar = seekbar;
    this.shimmerLayoutBuffering = shimmerLayoutBuffering;
    this.space0 = space0;
    this.space2 = space2;
    this.space3 = space3;
    this.space4 = space4;
    this.spaceLeftMargin = spaceLeftMargin;
    this.spaceLeftMarginAfterButtons = spaceLeftMarginAfterButtons;
    this.spaceLeftMarginLarge = spaceLeftMarginLarge;
    this.spaceLeftMarginXLarge = spaceLeftMarginXLarge;
    this.spaceRightMargin = spaceRightMargin;
    this.spaceRightMarginAfterButtons = spaceRightMarginAfterButtons;
    this.spaceRightMarginLarge = spaceRightMarginLarge;
    this.spaceRightMarginXLarge = spaceRightMarginXLarge;
    this.statusBarFrame = statusBarFrame;
    this.tvActiveDevice = tvActiveDevice;
    this.tvArtistName = tvArtistName;
    this.tvCurrentPosition = tvCurrentPosition;
    this.tvDuration = tvDuration;
    this.tvMiniPlayerArtistName = tvMiniPlayerArtistName;
    this.tvMiniPlayerSongName = tvMiniPlayerSongName;
    this.tvOfflineMessage = tvOfflineMessage;
    this.tvSongName = tvSongName;
    this.tvUpNext = tvUpNext;
    this.tvUpNextSongName = tvUpNextSongName;
    this.tvVideoArtist = tvVideoArtist;
    this.tvVideoName = tvVideoName;
    this.videoPlayerFrame = videoPlayerFrame;
    this.videoPlayerView = videoPlayerView;
    this.videoThumbnail = videoThumbnail;
  }

  /**
   * Returns the exact root passed to bind; the covariant return type lets callers use it as a
   * HideKeyboardConstraintLayoutNew without a cast.
   */
  @Override
  @NonNull
  public HideKeyboardConstraintLayoutNew getRoot() {
    return rootView;
  }

  /**
   * When attachToParent is true, parent must be non-null, because this method calls parent.addView
   * itself; passing null with true throws a NullPointerException from that call. With false,
   * parent may be null, but a non-null parent still matters because LayoutInflater uses it to
   * build the root's layout params.
   */
  @NonNull
  public static FragmentNowPlayingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false always returns the new layout root rather than the parent,
    // and the root is what bind needs; attaching is then done by hand below so both cases bind the
    // same view.
    View root = inflater.inflate(AppResources.Layout.fragment_now_playing, parent, false);
    if (attachToParent) {
      // addView appends the root as the last child of parent, using the layout params that
      // inflation built from parent.
      parent.addView(root);
    }
    // Binding happens after the optional attach, so a missing-view failure leaves the root already
    // added to parent.
    return bind(root);
  }

  /**
   * Throws a NullPointerException naming the first required id not found under rootView. A
   * ClassCastException comes instead if rootView is not a HideKeyboardConstraintLayoutNew, or if a
   * found view is not the type its local variable declares.
   */
  @NonNull
  public static FragmentNowPlayingBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that, once control breaks out to the error path after
    // the block, it still holds the id of the lookup that failed.
    int id;
    // Labeled block used as a single exit: every failed lookup breaks here, skipping the remaining
    // lookups and the return, and falls through to the throw below. Lookups run in the same
    // alphabetical order as the fields, so only the first missing id is reported; if btnPlay and
    // seekbar were both absent, the ten lookups before btnPlay succeed, id is left at btnPlay's
    // id, and seekbar is never checked.
    missingId: {
      // Each step assigns id before its lookup; without that assignment the error message would
      // name the previous view instead of the missing one.
      id = AppResources.Id.bottomSheetClickableArea;
      // findChildViewById searches only the children of rootView and their descendants, not
      // rootView itself, and returns null when rootView is not a ViewGroup; in that case this
      // first lookup fails and the error names bottomSheetClickableArea. With duplicate ids, the
      // match under the earliest child wins.
      View bottomSheetClickableArea = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetClickableArea == null) {
        break missingId;
      }

      id = AppResources.Id.btnAddToLibrary;
      ImageButton btnAddToLibrary = ViewBindings.findChildViewById(rootView, id);
      if (btnAddToLibrary == null) {
        break missingId;
      }

      id = AppResources.Id.btnBottomSheetCollapse;
      ImageButton btnBottomSheetCollapse = ViewBindings.findChildViewById(rootView, id);
      if (btnBottomSheetCollapse == null) {
        break missingId;
      }

      id = AppResources.Id.btnCloseQueue;
      ImageView btnCloseQueue = ViewBindings.findChildViewById(rootView, id);
      if (btnCloseQueue == null) {
        break missingId;
      }

      id = AppResources.Id.btnHeaderOverflow;
      ImageButton btnHeaderOverflow = ViewBindings.findChildViewById(rootView, id);
      if (btnHeaderOverflow == null) {
        break missingId;
      }

      id = AppResources.Id.btnInfo;
      ImageButton btnInfo = ViewBindings.findChildViewById(rootView, id);
      if (btnInfo == null) {
        break missingId;
      }

      id = AppResources.Id.btnLyrics;
      ImageButton btnLyrics = ViewBindings.findChildViewById(rootView, id);
      if (btnLyrics == null) {
        break missingId;
      }

      id = AppResources.Id.btnMiniPlayerPlay;
      ImageButton btnMiniPlayerPlay = ViewBindings.findChildViewById(rootView, id);
      if (btnMiniPlayerPlay == null) {
        break missingId;
      }

      id = AppResources.Id.btnMiniPlayerStop;
      ImageButton btnMiniPlayerStop = ViewBindings.findChildViewById(rootView, id);
      if (btnMiniPlayerStop == null) {
        break missingId;
      }

      id = AppResources.Id.btnNext;
      ImageButton btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = AppResources.Id.btnPlay;
      // findChildViewById returns a generic type, so the cast to MaterialButton happens at this
      // assignment; if the layout gives btnPlay a plain ImageButton, this line throws
      // ClassCastException rather than breaking to the missing-id path.
      MaterialButton btnPlay = ViewBindings.findChildViewById(rootView, id);
      if (btnPlay == null) {
        break missingId;
      }

      id = AppResources.Id.btnPrev;
      ImageButton btnPrev = ViewBindings.findChildViewById(rootView, id);
      if (btnPrev == null) {
        break missingId;
      }

      id = AppResources.Id.btnRepeat;
      ImageButton btnRepeat = ViewBindings.findChildViewById(rootView, id);
      if (btnRepeat == null) {
        break missingId;
      }

      id = AppResources.Id.btnShuffle;
      ImageButton btnShuffle = ViewBindings.findChildViewById(rootView, id);
      if (btnShuffle == null) {
        break missingId;
      }

      id = AppResources.Id.btnSpeed;
      ImageButton btnSpeed = ViewBindings.findChildViewById(rootView, id);
      if (btnSpeed == null) {
        break missingId;
      }

      id = AppResources.Id.cardMiniPlayerAlbumArt;
      MaterialCardView cardMiniPlayerAlbumArt = ViewBindings.findChildViewById(rootView, id);
      if (cardMiniPlayerAlbumArt == null) {
        break missingId;
      }

      id = AppResources.Id.cardViewAlbumArt;
      MaterialCardView cardViewAlbumArt = ViewBindings.findChildViewById(rootView, id);
      if (cardViewAlbumArt == null) {
        break missingId;
      }

      id = AppResources.Id.closeQueueClickableArea;
      FrameLayout closeQueueClickableArea = ViewBindings.findChildViewById(rootView, id);
      if (closeQueueClickableArea == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so there is no null check and id is left unchanged
      // here; a root of another type throws ClassCastException at this point, after the earlier
      // lookups have already run.
      HideKeyboardConstraintLayoutNew contentRoot = (HideKeyboardConstraintLayoutNew) rootView;

      id = AppResources.Id.headerNowPlayingTitleView;
      MaterialTextView headerNowPlayingTitleView = ViewBindings.findChildViewById(rootView, id);
      if (headerNowPlayingTitleView == null) {
        break missingId;
      }

      id = AppResources.Id.ivAlbumArt;
      SquareImageView ivAlbumArt = ViewBindings.findChildViewById(rootView, id);
      if (ivAlbumArt == null) {
        break missingId;
      }

      id = AppResources.Id.ivMiniPlayerAlbumArt;
      AspectRatioImageView ivMiniPlayerAlbumArt = ViewBindings.findChildViewById(rootView, id);
      if (ivMiniPlayerAlbumArt == null) {
        break missingId;
      }

      id = AppResources.Id.ivQueueChevron;
      ImageView ivQueueChevron = ViewBindings.findChildViewById(rootView, id);
      if (ivQueueChevron == null) {
        break missingId;
      }

      id = AppResources.Id.ivQueueIcon;
      ImageView ivQueueIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivQueueIcon == null) {
        break missingId;
      }

      id = AppResources.Id.layExpandedHeader;
      ConstraintLayout layExpandedHeader = ViewBindings.findChildViewById(rootView, id);
      if (layExpandedHeader == null) {
        break missingId;
      }

      id = AppResources.Id.layMediaControls;
      LinearLayout layMediaControls = ViewBindings.findChildViewById(rootView, id);
      if (layMediaControls == null) {
        break missingId;
      }

      id = AppResources.Id.layMiniPlayer;
      ConstraintLayout layMiniPlayer = ViewBindings.findChildViewById(rootView, id);
      if (layMiniPlayer == null) {
        break missingId;
      }

      id = AppResources.Id.layMiniPlayerArea;
      ConstraintLayout layMiniPlayerArea = ViewBindings.findChildViewById(rootView, id);
      if (layMiniPlayerArea == null) {
        break missingId;
      }

      id = AppResources.Id.laySongInfo;
      LinearLayout laySongInfo = ViewBindings.findChildViewById(rootView, id);
      if (laySongInfo == null) {
        break missingId;
      }

      id = AppResources.Id.layUpNext;
      ConstraintLayout layUpNext = ViewBindings.findChildViewById(rootView, id);
      if (layUpNext == null) {
        break missingId;
      }

      id = AppResources.Id.layVideoInfo;
      LinearLayout layVideoInfo = ViewBindings.findChildViewById(rootView, id);
      if (layVideoInfo == null) {
        break missingId;
      }

      id = AppResources.Id.layoutQueue;
      FrameLayout layoutQueue = ViewBindings.findChildViewById(rootView, id);
      if (layoutQueue == null) {
        break missingId;
      }

      id = AppResources.Id.miniPlayerBg;
      View miniPlayerBg = ViewBindings.findChildViewById(rootView, id);
      if (miniPlayerBg == null) {
        break missingId;
      }

      id = AppResources.Id.progressCircleOverAlbum;
      CircularProgressIndicator progressCircleOverAlbum = ViewBindings.findChildViewById(rootView, id);
      if (progressCircleOverAlbum == null) {
        break missingId;
      }

      id = AppResources.Id.progressMiniPlayer;
      LinearProgressIndicator progressMiniPlayer = ViewBindings.findChildViewById(rootView, id);
      if (progressMiniPlayer == null) {
        break missingId;
      }

      id = AppResources.Id.recyclerViewLyrics;
      LinearLayout recyclerViewLyrics = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewLyrics == null) {
        break missingId;
      }

      id = AppResources.Id.recyclerViewQueue;
      RecyclerView recyclerViewQueue = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewQueue == null) {
        break missingId;
      }

      id = AppResources.Id.scrollViewLyrics;
      ScrollViewLyrics scrollViewLyrics = ViewBindings.findChildViewById(rootView, id);
      if (scrollViewLyrics == null) {
        break missingId;
      }

      id = AppResources.Id.seekbar;
      SafeSlider seekbar = ViewBindings.findChildViewById(rootView, id);
      if (seekbar == null) {
        break missingId;
      }

      id = AppResources.Id.shimmerLayoutBuffering;
      ShimmerFrameLayout shimmerLayoutBuffering = ViewBindings.findChildViewById(rootView, id);
      if (shimmerLayoutBuffering == null) {
        break missingId;
      }

      id = AppResources.Id.space0;
      Space space0 = ViewBindings.findChildViewById(rootView, id);
      if (space0 == null) {
        break missingId;
      }

      id = AppResources.Id.space2;
      Space space2 = ViewBindings.findChildViewById(rootView, id);
      if (space2 == null) {
        break missingId;
      }

      id = AppResources.Id.space3;
      Space space3 = ViewBindings.findChildViewById(rootView, id);
      if (space3 == null) {
        break missingId;
      }

      id = AppResources.Id.space4;
      Space space4 = ViewBindings.findChildViewById(rootView, id);
      if (space4 == null) {
        break missingId;
      }

      id = AppResources.Id.spaceLeftMargin;
      Guideline spaceLeftMargin = ViewBindings.findChildViewById(rootView, id);
      if (spaceLeftMargin == null) {
        break missingId;
      }

      id = AppResources.Id.spaceLeftMarginAfterButtons;
      Guideline spaceLeftMarginAfterButtons = ViewBindings.findChildViewById(rootView, id);
      if (spaceLeftMarginAfterButtons == null) {
        break missingId;
      }

      id = AppResources.Id.spaceLeftMarginLarge;
      Guideline spaceLeftMarginLarge = ViewBindings.findChildViewById(rootView, id);
      if (spaceLeftMarginLarge == null) {
        break missingId;
      }

      id = AppResources.Id.spaceLeftMarginXLarge;
      Guideline spaceLeftMarginXLarge = ViewBindings.findChildViewById(rootView, id);
      if (spaceLeftMarginXLarge == null) {
        break missingId;
      }

      id = AppResources.Id.spaceRightMargin;
      Guideline spaceRightMargin = ViewBindings.findChildViewById(rootView, id);
      if (spaceRightMargin == null) {
        break missingId;
      }

      id = AppResources.Id.spaceRightMarginAfterButtons;
      Guideline spaceRightMarginAfterButtons = ViewBindings.findChildViewById(rootView, id);
      if (spaceRightMarginAfterButtons == null) {
        break missingId;
      }

      id = AppResources.Id.spaceRightMarginLarge;
      Guideline spaceRightMarginLarge = ViewBindings.findChildViewById(rootView, id);
      if (spaceRightMarginLarge == null) {
        break missingId;
      }

      id = AppResources.Id.spaceRightMarginXLarge;
      Guideline spaceRightMarginXLarge = ViewBindings.findChildViewById(rootView, id);
      if (spaceRightMarginXLarge == null) {
        break missingId;
      }

      id = AppResources.Id.statusBarFrame;
      FrameLayout statusBarFrame = ViewBindings.findChildViewById(rootView, id);
      if (statusBarFrame == null) {
        break missingId;
      }

      id = AppResources.Id.tvActiveDevice;
      TextView tvActiveDevice = ViewBindings.findChildViewById(rootView, id);
      if (tvActiveDevice == null) {
        break missingId;
      }

      id = AppResources.Id.tvArtistName;
      TextView tvArtistName = ViewBindings.findChildViewById(rootView, id);
      if (tvArtistName == null) {
        break missingId;
      }

      id = AppResources.Id.tvCurrentPosition;
      MaterialTextView tvCurrentPosition = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentPosition == null) {
        break missingId;
      }

      id = AppResources.Id.tvDuration;
      MaterialTextView tvDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvDuration == null) {
        break missingId;
      }

      id = AppResources.Id.tvMiniPlayerArtistName;
      MaterialTextView tvMiniPlayerArtistName = ViewBindings.findChildViewById(rootView, id);
      if (tvMiniPlayerArtistName == null) {
        break missingId;
      }

      id = AppResources.Id.tvMiniPlayerSongName;
      MaterialTextView tvMiniPlayerSongName = ViewBindings.findChildViewById(rootView, id);
      if (tvMiniPlayerSongName == null) {
        break missingId;
      }

      id = AppResources.Id.tvOfflineMessage;
      TextView tvOfflineMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvOfflineMessage == null) {
        break missingId;
      }

      id = AppResources.Id.tvSongName;
      TextView tvSongName = ViewBindings.findChildViewById(rootView, id);
      if (tvSongName == null) {
        break missingId;
      }

      id = AppResources.Id.tvUpNext;
      TextView tvUpNext = ViewBindings.findChildViewById(rootView, id);
      if (tvUpNext == null) {
        break missingId;
      }

      id = AppResources.Id.tvUpNextSongName;
      TextView tvUpNextSongName = ViewBindings.findChildViewById(rootView, id);
      if (tvUpNextSongName == null) {
        break missingId;
      }

      id = AppResources.Id.tvVideoArtist;
      TextView tvVideoArtist = ViewBindings.findChildViewById(rootView, id);
      if (tvVideoArtist == null) {
        break missingId;
      }

      id = AppResources.Id.tvVideoName;
      TextView tvVideoName = ViewBindings.findChildViewById(rootView, id);
      if (tvVideoName == null) {
        break missingId;
      }

      // The three video lookups come last, so a layout lacking any of them fails only after every
      // earlier view is found, and the message names whichever of the three is missing first.
      id = AppResources.Id.videoPlayerFrame;
      FrameLayout videoPlayerFrame = ViewBindings.findChildViewById(rootView, id);
      if (videoPlayerFrame == null) {
        break missingId;
      }

      id = AppResources.Id.videoPlayerView;
      PlayerView videoPlayerView = ViewBindings.findChildViewById(rootView, id);
      if (videoPlayerView == null) {
        break missingId;
      }

      // Last lookup; getting past this check means every required view was found.
      id = AppResources.Id.videoThumbnail;
      PlayerView videoThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (videoThumbnail == null) {
        break missingId;
      }

      // rootView is cast a second time for the first argument; it is the same object already held
      // in contentRoot, so both fields end up referencing one view.
      return new FragmentNowPlayingBinding((HideKeyboardConstraintLayoutNew) rootView,
          bottomSheetClickableArea, btnAddToLibrary, btnBottomSheetCollapse, btnCloseQueue,
          btnHeaderOverflow, btnInfo, btnLyrics, btnMiniPlayerPlay, btnMiniPlayerStop, btnNext,
          btnPlay, btnPrev, btnRepeat, btnShuffle, btnSpeed, cardMiniPlayerAlbumArt,
          cardViewAlbumArt, closeQueueClickableArea, contentRoot, headerNowPlayingTitleView,
          ivAlbumArt, ivMiniPlayerAlbumArt, ivQueueChevron, ivQueueIcon, layExpandedHeader,
          layMediaControls, layMiniPlayer, layMiniPlayerArea, laySongInfo, layUpNext, layVideoInfo,
          layoutQueue, miniPlayerBg, progressCircleOverAlbum, progressMiniPlayer,
          recyclerViewLyrics, recyclerViewQueue, scrollViewLyrics, seekbar, shimmerLayoutBuffering,
          space0, space2, space3, space4, spaceLeftMargin, spaceLeftMarginAfterButtons,
          spaceLeftMarginLarge, spaceLeftMarginXLarge, spaceRightMargin,
          spaceRightMarginAfterButtons, spaceRightMarginLarge, spaceRightMarginXLarge,
          statusBarFrame, tvActiveDevice, tvArtistName, tvCurrentPosition, tvDuration,
          tvMiniPlayerArtistName, tvMiniPlayerSongName, tvOfflineMessage, tvSongName, tvUpNext,
          tvUpNextSongName, tvVideoArtist, tvVideoName, videoPlayerFrame, videoPlayerView,
          videoThumbnail);
    }
    // Reached only through a break, so id holds the failed lookup's id; getResourceName turns it
    // into the package:type/entry form, for example a name ending in id/btnPlay, for the message.
    // It throws Resources.NotFoundException instead if the id is not a resource known to
    // rootView's resources.
    String missingId = rootView.getResources().getResourceName(id);
    // The NullPointerException here signals a layout that lacks a required view, not a null
    // argument, so a stack trace pointing here means the inflated layout does not match the ids
    // this class expects.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
