/*
 * Defines integer resource ids as public static int fields, spread over ten abstract nested groups
 * from Attr to Xml, with no methods and no logic. Callers read a field by its qualified name, such
 * as AppResources.Layout.activity_main, and get a plain int that does not record which group it
 * came from. The only shared state is the fields themselves. Each nested group is initialized on
 * its own the first time one of its fields is read, and no other call order is required.
 */
package app.res;

// Resource ids, grouped by resource type.
public final class AppResources {
	/**
	 * The private constructor keeps outside code from creating instances; every entry is read
	 * through the static nested classes.
	 */
	private AppResources() {}

	/**
	 * Every field in every nested class is a public static int that is not final. So no entry is a
	 * compile-time constant: it cannot be a switch case label, and readers get its value at run
	 * time. Because the fields are mutable, an assignment anywhere changes the value for every
	 * later reader. The nested classes are abstract, so "new" cannot create them, and none of
	 * their members needs an instance.
	 */
	public abstract static class Attr {
		/**
		 * Within each nested class, values rise in the order the fields are declared. For example,
		 * bounce is 2130771980 and bounce_horiz is 2130771981. The ranges of the classes also rise
		 * and do not overlap, from Attr up to Xml, so no number appears twice in the whole file.
		 */
		public static int bounce = 2130771980;
		/**
		 * bounce_horiz is the last Attr entry, and the next value in the file, Color2.bgBlack at
		 * 2131099681, is 327700 higher. Adding one to bounce_horiz gives 2130771982, which no
		 * field here holds, so stepping from one entry to the next by arithmetic fails across
		 * groups.
		 */
		public static int bounce_horiz = 2130771981;
	}

	/**
	 * Some names here also appear in Drawable. A bare name is ambiguous, so always qualify it with
	 * the group.
	 */
	public abstract static class Color2 {
		/**
		 * Reading bgBlack, or any other Color2 field, is what first initializes Color2 and runs
		 * its field initializers in the order written. Reading a field of another group does not
		 * initialize Color2, so each group gets its values on its own first use.
		 */
		public static int bgBlack = 2131099681;
		public static int bgBlackStatusBarTrans = 2131099682;
		public static int black = 2131099683;
		/**
		 * After brandPrimary (2131099684) the next value is 2131099767, a step of 83. Values in a
		 * group are ordered but not contiguous, so a neighbour cannot be found by adding one:
		 * brandPrimary + 1 is 2131099685, which no Color2 field holds.
		 */
		public static int brandPrimary = 2131099684;
		/**
		 * Drawable.ic_launcher_background has a different value, 2131230997 against 2131099767
		 * here. The two are not interchangeable.
		 */
		public static int ic_launcher_background = 2131099767;
		/**
		 * Unlike ic_launcher_background, this name has no Drawable entry, so only the Color2 form
		 * exists. Its value, 2131099768, is one above Color2.ic_launcher_background.
		 */
		public static int ic_launcher_beta_background = 2131099768;
		/**
		 * The step from ic_launcher_beta_background (2131099768) to playerControlsGray
		 * (2131100425) is 657, the widest gap inside Color2. A range check on the group's bounds,
		 * 2131099681 to 2131100483, accepts every number in that gap, yet none of those numbers is
		 * a Color2 entry.
		 */
		public static int playerControlsGray = 2131100425;
		public static int pollSelectBgColor = 2131100426;
		public static int shimmerColor = 2131100468;
		public static int smallBannerShade = 2131100469;
		/**
		 * tabBarColor, tabBarTint and tabBarTintInactive are adjacent, from 2131100476 to
		 * 2131100478, so tabBarColor + 2 equals tabBarTintInactive. That holds only while none of
		 * the three is reassigned.
		 */
		public static int tabBarColor = 2131100476;
		public static int tabBarTint = 2131100477;
		public static int tabBarTintInactive = 2131100478;
		/**
		 * white, white70Percent and whiteHalfTrans are three distinct ids from 2131100481 to
		 * 2131100483, and black sits far below at 2131099683. Comparing two of these fields with
		 * == compares the ids only: an equal result means the same entry and nothing more.
		 */
		public static int white = 2131100481;
		public static int white70Percent = 2131100482;
		/**
		 * whiteHalfTrans is the highest Color2 value. The 16 Color2 entries spread over 803
		 * numbers, starting from bgBlack at 2131099681.
		 */
		public static int whiteHalfTrans = 2131100483;
	}

	/**
	 * These values are ids, not sizes. A number such as 2131165265 is not a measurement and must
	 * not be used as one.
	 */
	public abstract static class Dimen {
		/**
		 * activeDeviceWarningHeight (2131165265) is the lowest Dimen value, 64782 above
		 * Color2.whiteHalfTrans. The next entry, body1FontSize, is 2131165267, so 2131165266 is
		 * skipped and belongs to no field in this file.
		 */
		public static int activeDeviceWarningHeight = 2131165265;
		public static int body1FontSize = 2131165267;
		public static int body2FontSize = 2131165268;
		/**
		 * The five entries from bottomNavHeight to bottomsheetSoloPeekHeight run without gaps,
		 * from 2131165269 to 2131165273. The next entry, contentLayoutBannerHeight, jumps 12 to
		 * 2131165285.
		 */
		public static int bottomNavHeight = 2131165269;
		public static int bottomsheetFullPeekHeight = 2131165270;
		public static int bottomsheetHeaderHeight = 2131165271;
		public static int bottomsheetPlayerHeight = 2131165272;
		public static int bottomsheetSoloPeekHeight = 2131165273;
		/**
		 * The eight contentLayout entries, from 2131165285 to 2131165292, are consecutive.
		 * contentLayoutSquareColumnWidthVideo is one above contentLayoutSquareColumnWidth: a
		 * longer name is its own entry, not a form of the shorter one.
		 */
		public static int contentLayoutBannerHeight = 2131165285;
		public static int contentLayoutBannerSmallHeight = 2131165286;
		public static int contentLayoutBannerSmallWidth = 2131165287;
		public static int contentLayoutBannerWidth = 2131165288;
		public static int contentLayoutListColumnWidth = 2131165289;
		public static int contentLayoutRoundColumnWidth = 2131165290;
		public static int contentLayoutSquareColumnWidth = 2131165291;
		public static int contentLayoutSquareColumnWidthVideo = 2131165292;
		/**
		 * corner_radius_normal and corner_radius_small use underscores where most Dimen names use
		 * camel case. The spelling style means nothing to the compiler, and each use must match
		 * the declared name exactly.
		 */
		public static int corner_radius_normal = 2131165293;
		public static int corner_radius_small = 2131165294;
		/**
		 * dialogWidth (2131165344) is 50 above corner_radius_small, and emptyStateWidth follows at
		 * 2131165347, so 2131165345 and 2131165346 are not entries.
		 */
		public static int dialogWidth = 2131165344;
		public static int emptyStateWidth = 2131165347;
		public static int expandedHeaderHeight = 2131165383;
		public static int footer_button_vertical_padding = 2131165387;
		public static int horizontal_padding = 2131165397;
		public static int horizontal_padding_for_fastscroller = 2131165398;
		public static int horizontal_padding_half = 2131165399;
		/**
		 * The audio and video split appears twice: list_image_width_audio and
		 * list_image_width_video are 2131165403 and 2131165404, and the miniplayer pair is
		 * 2131165826 and 2131165827. Each is a separate field, and no single id covers both forms.
		 */
		public static int list_image_width_audio = 2131165403;
		public static int list_image_width_video = 2131165404;
		public static int list_safety_padding = 2131165405;
		/**
		 * maxFormWidth (2131165825) is 420 above list_safety_padding (2131165405), the largest
		 * step inside Dimen.
		 */
		public static int maxFormWidth = 2131165825;
		public static int miniplayer_image_width_audio = 2131165826;
		public static int miniplayer_image_width_video = 2131165827;
		public static int offlineExceededWrningHeight = 2131166040;
		public static int profileIconSize = 2131166048;
		/**
		 * The eight rewind entries, from rewindLargeTextSize to rewindSpacingSide, run
		 * consecutively from 2131166054 to 2131166061. rewindListFontSize1 + 1 equals
		 * rewindListFontSize2 only as long as neither field is reassigned.
		 */
		public static int rewindLargeTextSize = 2131166054;
		public static int rewindListFontSize1 = 2131166055;
		public static int rewindListFontSize2 = 2131166056;
		public static int rewindNormalHeaderSize = 2131166057;
		public static int rewindPlayPauseIconSize = 2131166058;
		public static int rewindSpacingLarge = 2131166059;
		public static int rewindSpacingList = 2131166060;
		/**
		 * rewindSpacingSide is the highest Dimen value. The group's 41 entries spread over 797
		 * numbers from 2131165265, so most numbers inside its range are not entries.
		 */
		public static int rewindSpacingSide = 2131166061;
	}

	/**
	 * Several names here are shared with Strings, including download, edit, lyrics, search,
	 * repeat, shuffle, video and add_to_playlist. The values differ, so the group decides which
	 * entry is meant.
	 */
	public abstract static class Drawable {
		/**
		 * add (2131230839) is the lowest Drawable value, 64778 above Dimen.rewindSpacingSide.
		 * Strings has no field named add, so this name has no counterpart there.
		 */
		public static int add = 2131230839;
		public static int add_to_playlist = 2131230840;
		public static int album = 2131230841;
		public static int artist_music = 2131230842;
		public static int bookmark = 2131230845;
		public static int chevron_right = 2131230854;
		public static int copy = 2131230874;
		public static int default_user_image = 2131230875;
		public static int double_check = 2131230881;
		/**
		 * download, downloaded and downloaded_white are consecutive, from 2131230882 to
		 * 2131230884. Strings also declares downloaded, at 2131951757, so Drawable.downloaded and
		 * Strings.downloaded are two different entries.
		 */
		public static int download = 2131230882;
		public static int downloaded = 2131230883;
		public static int downloaded_white = 2131230884;
		public static int edit = 2131230885;
		public static int folder = 2131230969;
		public static int folder_add = 2131230970;
		public static int folder_check = 2131230971;
		public static int get_started = 2131230972;
		public static int gradient_black_to_trans = 2131230975;
		/**
		 * The five gradient_poll entries are adjacent, from 2131230976 to 2131230980. So
		 * gradient_poll_1 + (n - 1) for n from 1 to 5 yields the listed values; for example, n = 3
		 * gives 2131230978, gradient_poll_3. This works only while all five keep their declared
		 * values.
		 */
		public static int gradient_poll_1 = 2131230976;
		public static int gradient_poll_2 = 2131230977;
		public static int gradient_poll_3 = 2131230978;
		public static int gradient_poll_4 = 2131230979;
		public static int gradient_poll_5 = 2131230980;
		public static int gradient_trans_to_black = 2131230981;
		public static int home_as_up_bg_circle = 2131230982;
		public static int home_as_up_with_bg = 2131230983;
		public static int ic_fullscreen_close = 2131230994;
		public static int ic_fullscreen_open = 2131230995;
		public static int ic_launcher_background = 2131230997;
		public static int info = 2131231006;
		public static int list_icon = 2131231007;
		public static int logo_horiz_yellow = 2131231008;
		public static int logo_sign_yellow = 2131231009;
		public static int logo_vertical = 2131231010;
		public static int lyrics = 2131231011;
		/**
		 * micro (2131231115) is 104 above lyrics (2131231011), and music_card (2131231153) is 38
		 * above micro, so the entries around here are spread out rather than packed.
		 */
		public static int micro = 2131231115;
		public static int music_card = 2131231153;
		public static int music_two = 2131231154;
		public static int no_focus_bg = 2131231156;
		public static int outline_image_24 = 2131231170;
		public static int outline_share_24 = 2131231171;
		public static int overflow_with_bg = 2131231172;
		public static int pin_line_color = 2131231173;
		/**
		 * The placeholder entries run from 2131231174 to 2131231177 in declaration order. Each
		 * shape's _sm form comes directly after it: placeholder_square is 2131231176 and
		 * placeholder_square_sm is 2131231177.
		 */
		public static int placeholder_rectangle = 2131231174;
		public static int placeholder_rectangle_sm = 2131231175;
		public static int placeholder_square = 2131231176;
		public static int placeholder_square_sm = 2131231177;
		public static int play_last_icon = 2131231178;
		public static int play_line = 2131231179;
		public static int play_next_icon = 2131231180;
		public static int playlist_old = 2131231181;
		public static int repeat = 2131231207;
		public static int repeat_one_time = 2131231208;
		/**
		 * The round_* entries run without gaps from 2131231209 to 2131231227. The numbers in the
		 * names are part of the names: round_replay_10_24 is 2131231224, round_replay_24 is
		 * 2131231225 and round_replay_30_24 is 2131231226.
		 */
		public static int round_arrow_back_24 = 2131231209;
		public static int round_check_24 = 2131231210;
		public static int round_close_24 = 2131231211;
		public static int round_delete_forever_24 = 2131231212;
		public static int round_drag_handle_24 = 2131231213;
		public static int round_error_outline_24 = 2131231214;
		public static int round_expand_less_24 = 2131231215;
		public static int round_expand_more_24 = 2131231216;
		public static int round_forward_10_24 = 2131231217;
		public static int round_forward_30_24 = 2131231218;
		public static int round_keyboard_double_arrow_down_24 = 2131231219;
		public static int round_more_vert_24 = 2131231220;
		public static int round_more_vert_48 = 2131231221;
		public static int round_pause_24 = 2131231222;
		public static int round_play_arrow_24 = 2131231223;
		public static int round_replay_10_24 = 2131231224;
		public static int round_replay_24 = 2131231225;
		public static int round_replay_30_24 = 2131231226;
		public static int round_save_24 = 2131231227;
		public static int rounded_bottomsheet_bg_dark = 2131231228;
		public static int search = 2131231229;
		public static int selector_bottombar = 2131231230;
		/**
		 * The settings_icon_* entries run from 2131231231 to 2131231241. settings_icon_bg sits at
		 * 2131231232, with settings_icon_about below it and the other nine above, so bg is not the
		 * first of the set.
		 */
		public static int settings_icon_about = 2131231231;
		public static int settings_icon_bg = 2131231232;
		public static int settings_icon_bluetooth = 2131231233;
		public static int settings_icon_cancel = 2131231234;
		public static int settings_icon_control_center = 2131231235;
		public static int settings_icon_delete = 2131231236;
		public static int settings_icon_downloads = 2131231237;
		public static int settings_icon_logout = 2131231238;
		public static int settings_icon_switch = 2131231239;
		public static int settings_icon_update_downloads = 2131231240;
		public static int settings_icon_wifi = 2131231241;
		/**
		 * The three shimmer_color_* entries run from 2131231242 to 2131231244. Color2.shimmerColor
		 * (2131100468) is a separate entry in another group despite the shared stem.
		 */
		public static int shimmer_color_rect = 2131231242;
		public static int shimmer_color_rect_small = 2131231243;
		public static int shimmer_color_round = 2131231244;
		public static int show_podcast = 2131231245;
		public static int shuffle = 2131231246;
		public static int solo3_bg_gradient = 2131231247;
		public static int solo_albums_bg = 2131231248;
		public static int solo_albums_downloaded_bg = 2131231249;
		public static int solo_albums_downloaded_icon = 2131231250;
		/**
		 * For solo_artists, the bg is 2131231251 and the icon is 2131231254, with the two
		 * downloaded entries between them. So here the icon is not bg + 1, while for
		 * solo_categories it is: 2131231255 and 2131231256. A bg must be paired with its icon by
		 * field name, not by offset.
		 */
		public static int solo_artists_bg = 2131231251;
		public static int solo_artists_downloaded_bg = 2131231252;
		public static int solo_artists_downloaded_icon = 2131231253;
		public static int solo_artists_icon = 2131231254;
		public static int solo_categories_bg = 2131231255;
		public static int solo_categories_icon = 2131231256;
		public static int solo_downloads_bg = 2131231257;
		public static int solo_downloads_icon = 2131231258;
		/**
		 * Several solo_* entries lack a partner. solo_featured_bg has no solo_featured_icon, and
		 * solo_library_icon, solo_spotlight_icon and solo_vote_icon have no _bg. solo_songs and
		 * solo_albums have downloaded icons but no plain _icon. Building a partner's name from a
		 * suffix finds no field for these.
		 */
		public static int solo_featured_bg = 2131231259;
		public static int solo_ft_new_releases_bg = 2131231260;
		public static int solo_ft_new_releases_icon = 2131231261;
		public static int solo_history_bg = 2131231262;
		public static int solo_history_icon = 2131231263;
		public static int solo_library_icon = 2131231264;
		public static int solo_new_albums_bg = 2131231265;
		public static int solo_new_albums_icon = 2131231266;
		public static int solo_new_releases_bg = 2131231267;
		public static int solo_new_releases_icon = 2131231268;
		public static int solo_new_singles_bg = 2131231269;
		public static int solo_new_singles_icon = 2131231270;
		public static int solo_playlists_bg = 2131231271;
		public static int solo_playlists_downloaded_bg = 2131231272;
		public static int solo_playlists_downloaded_icon = 2131231273;
		public static int solo_playlists_icon = 2131231274;
		public static int solo_search_bg = 2131231275;
		public static int solo_search_icon = 2131231276;
		public static int solo_settings_bg = 2131231277;
		public static int solo_settings_icon = 2131231278;
		public static int solo_songs_bg = 2131231279;
		public static int solo_songs_downloaded_bg = 2131231280;
		public static int solo_songs_downloaded_icon = 2131231281;
		public static int solo_spotlight_icon = 2131231282;
		public static int solo_stories_bg = 2131231283;
		public static int solo_stories_icon = 2131231284;
		public static int solo_tfs_playlists_bg = 2131231285;
		public static int solo_tfs_playlists_icon = 2131231286;
		public static int solo_torah_bg = 2131231287;
		public static int solo_torah_icon = 2131231288;
		public static int solo_trending_now_bg = 2131231289;
		public static int solo_trending_now_icon = 2131231290;
		public static int solo_vote_icon = 2131231291;
		/**
		 * sort (2131231292) and speed (2131231293) are adjacent, and tile_icon follows at
		 * 2131231295, so 2131231294 is not an entry.
		 */
		public static int sort = 2131231292;
		public static int speed = 2131231293;
		public static int tile_icon = 2131231295;
		/**
		 * The five toggle_* entries run from 2131231296 to 2131231300. Their names differ only in
		 * colour words, so picking the wrong one still compiles and still yields a valid Drawable
		 * value.
		 */
		public static int toggle_gray_black_enabled = 2131231296;
		public static int toggle_gray_brand_enabled = 2131231297;
		public static int toggle_trans_brand = 2131231298;
		public static int toggle_white_black = 2131231299;
		public static int toggle_white_brand = 2131231300;
		public static int video = 2131231303;
		public static int volume = 2131231304;
		public static int volume_slash = 2131231305;
		public static int vote_balloons = 2131231306;
		public static int vote_mic = 2131231307;
		/**
		 * wifi_off is the highest Drawable value. The 150 Drawable entries spread over 470
		 * numbers, starting from add at 2131230839.
		 */
		public static int wifi_off = 2131231308;
	}

	/**
	 * Names that differ only in style are separate ids with separate values. appBar and app_bar,
	 * btnCancel and btn_cancel, and viewLoadingOverlay and view_loading_overlay are such pairs.
	 * Renaming one to match the other would make it a different id.
	 */
	public abstract static class Id {
		/**
		 * appBar (2131361879) and app_bar (2131361880) are separate entries.
		 */
		public static int appBar = 2131361879;
		public static int app_bar = 2131361880;
		/**
		 * Id values start at appBar (2131361879), 130571 above Drawable.wifi_off.
		 * bottomSheetClickableArea, at 2131361898, is 18 above app_bar.
		 */
		public static int bottomSheetClickableArea = 2131361898;
		public static int bouncingScrollIndicator = 2131361904;
		/**
		 * The 47 ids from btn1 to btnViewAll run without a gap from 2131361905 to 2131361951, so
		 * btn1 + 46 is btnViewAll. That offset is the only link between them, and it breaks once
		 * any of them is reassigned.
		 */
		public static int btn1 = 2131361905;
		public static int btnAddToLibrary = 2131361906;
		public static int btnAutoplay = 2131361907;
		public static int btnBack = 2131361908;
		public static int btnBottomSheetCollapse = 2131361909;
		public static int btnCancel = 2131361910;
		public static int btnClose = 2131361911;
		public static int btnCloseQueue = 2131361912;
		public static int btnDelete = 2131361913;
		public static int btnDone = 2131361914;
		public static int btnFollow = 2131361915;
		/**
		 * btnFollow and btnFollowing are separate ids, 2131361915 and 2131361916, and so are
		 * btnSubscribe and btnSubscribed at 2131361948 and 2131361949. The longer name is never a
		 * state of the shorter one.
		 */
		public static int btnFollowing = 2131361916;
		public static int btnForgotPassword = 2131361917;
		public static int btnGoToLibrary = 2131361918;
		public static int btnGoToWifi = 2131361919;
		public static int btnHeaderOverflow = 2131361920;
		public static int btnInfo = 2131361921;
		public static int btnLatestEpisode = 2131361922;
		public static int btnLayout = 2131361923;
		public static int btnLogin = 2131361924;
		public static int btnLogout = 2131361925;
		public static int btnLyrics = 2131361926;
		public static int btnMiniPlayerPlay = 2131361927;
		public static int btnMiniPlayerStop = 2131361928;
		public static int btnMore = 2131361929;
		public static int btnNext = 2131361930;
		public static int btnPlay = 2131361931;
		public static int btnPrev = 2131361932;
		public static int btnPrimary = 2131361933;
		public static int btnProfile = 2131361934;
		public static int btnReadMore = 2131361935;
		public static int btnRefresh = 2131361936;
		public static int btnRepeat = 2131361937;
		public static int btnSave = 2131361938;
		public static int btnSearch = 2131361939;
		public static int btnSeconday = 2131361940;
		public static int btnSeeAllEpisodes = 2131361941;
		public static int btnShare = 2131361942;
		public static int btnShuffle = 2131361943;
		public static int btnShufflePlay = 2131361944;
		public static int btnSort = 2131361945;
		public static int btnSound = 2131361946;
		public static int btnSpeed = 2131361947;
		public static int btnSubscribe = 2131361948;
		public static int btnSubscribed = 2131361949;
		public static int btnUp = 2131361950;
		public static int btnViewAll = 2131361951;
		/**
		 * btn_cancel (2131361952) is not btnCancel (2131361910).
		 */
		public static int btn_cancel = 2131361952;
		public static int btn_enter = 2131361953;
		/**
		 * buttonGroup (2131361954) closes the btn run. cardAlbumArt follows seven higher at
		 * 2131361961, and the ten card* ids then run to cardViewSearch at 2131361970.
		 */
		public static int buttonGroup = 2131361954;
		public static int cardAlbumArt = 2131361961;
		public static int cardBg = 2131361962;
		public static int cardEditTitle = 2131361963;
		public static int cardImage = 2131361964;
		public static int cardMiniPlayerAlbumArt = 2131361965;
		public static int cardView = 2131361966;
		public static int cardViewAlbumArt = 2131361967;
		public static int cardViewImage = 2131361968;
		public static int cardViewMain = 2131361969;
		public static int cardViewSearch = 2131361970;
		public static int closeQueueClickableArea = 2131361988;
		public static int constraintLayout = 2131361994;
		public static int container = 2131361995;
		/**
		 * divider (2131362031) is 36 above container (2131361995). divider and dividerBottom are
		 * adjacent, while gridDivider sits apart at 2131362158.
		 */
		public static int divider = 2131362031;
		public static int dividerBottom = 2131362032;
		public static int downloadProgressIndicator = 2131362033;
		public static int dragHandle = 2131362038;
		/**
		 * The four emptyState* ids run from 2131362053 to 2131362056. ivEmptyStateIcon,
		 * layEmptyState, layoutEmptyState and tvEmptyState add four more elsewhere in Id, eight in
		 * all, each with its own value.
		 */
		public static int emptyState = 2131362053;
		public static int emptyStateIcon = 2131362054;
		public static int emptyStateMessage = 2131362055;
		public static int emptyStateTitle = 2131362056;
		/**
		 * The et* and ti* ids share stems but not a fixed distance. tiEmail - etEmail is 500, but
		 * tiTitle - etTitle is 2131362567 - 2131362068 = 499. This is because etPlaylistName has
		 * no ti* partner, so the two sets do not map one to one.
		 */
		public static int etEmail = 2131362064;
		public static int etPassword = 2131362065;
		public static int etPlaylistName = 2131362066;
		public static int etSearch = 2131362067;
		public static int etTitle = 2131362068;
		/**
		 * fastScroller and the three fast_scroller_* ids are separate entries.
		 * Layout.fast_scroller also has its own value, 2131558501.
		 */
		public static int fastScroller = 2131362123;
		public static int fast_scroller_bar = 2131362124;
		public static int fast_scroller_bubble = 2131362125;
		public static int fast_scroller_handle = 2131362126;
		/**
		 * The five fragmentContainer* ids run from 2131362143 to 2131362147. hostFragmentContainer
		 * (2131362172) shares the stem but lies outside that run.
		 */
		public static int fragmentContainerNowPlaying = 2131362143;
		public static int fragmentContainerView = 2131362144;
		public static int fragmentContainerViewOverlay = 2131362145;
		public static int fragmentContainerViewSplash = 2131362146;
		public static int fragmentContainerViewStartup = 2131362147;
		public static int frameDownloadStatus = 2131362149;
		public static int gridDivider = 2131362158;
		public static int headerNowPlayingTitleView = 2131362163;
		public static int hostFragmentContainer = 2131362172;
		public static int imageView = 2131362181;
		/**
		 * incFastScroller, incLatestRelease and inc_loading_overlay are adjacent, from 2131362184
		 * to 2131362186, despite their two naming styles. With loadingOverlay (2131362250) and the
		 * view overlay pair, Id alone holds four loading-overlay ids.
		 */
		public static int incFastScroller = 2131362184;
		public static int incLatestRelease = 2131362185;
		public static int inc_loading_overlay = 2131362186;
		/**
		 * The 18 iv* ids run without a gap from ivAlbumArt (2131362195) to ivRemove (2131362212).
		 * ivBg and ivBg2 are adjacent at 2131362197 and 2131362198, while ivBackground and
		 * ivGradientBg are further ids again.
		 */
		public static int ivAlbumArt = 2131362195;
		public static int ivBackground = 2131362196;
		public static int ivBg = 2131362197;
		public static int ivBg2 = 2131362198;
		public static int ivCheckmark = 2131362199;
		public static int ivChevron = 2131362200;
		public static int ivDownloaded = 2131362201;
		public static int ivEmptyStateIcon = 2131362202;
		public static int ivGradient = 2131362203;
		public static int ivGradientBg = 2131362204;
		public static int ivIcon = 2131362205;
		public static int ivImage = 2131362206;
		public static int ivLogo = 2131362207;
		public static int ivMic = 2131362208;
		public static int ivMiniPlayerAlbumArt = 2131362209;
		public static int ivQueueChevron = 2131362210;
		public static int ivQueueIcon = 2131362211;
		public static int ivRemove = 2131362212;
		public static int latestReleaseFrame = 2131362216;
		/**
		 * The lay* ids skip 2131362218 after layBottomButtons and are consecutive from layDays
		 * (2131362219) to layVideoInfo (2131362232). layDays, layHours and layMinutes are not
		 * adjacent to one another.
		 */
		public static int layBottomButtons = 2131362217;
		public static int layDays = 2131362219;
		public static int layEmail = 2131362220;
		public static int layEmptyState = 2131362221;
		public static int layExpandedHeader = 2131362222;
		public static int layHours = 2131362223;
		public static int layMediaControls = 2131362224;
		public static int layMiniPlayer = 2131362225;
		public static int layMiniPlayerArea = 2131362226;
		public static int layMinutes = 2131362227;
		public static int layPlaylistName = 2131362228;
		public static int laySongInfo = 2131362229;
		public static int layTitle = 2131362230;
		public static int layUpNext = 2131362231;
		public static int layVideoInfo = 2131362232;
		/**
		 * The layout* ids follow the lay* run at 2131362234 to 2131362237. layoutButtons and
		 * layBottomButtons are different ids, and so are layoutEmptyState and layEmptyState.
		 */
		public static int layoutBottomSheet = 2131362234;
		public static int layoutButtons = 2131362235;
		public static int layoutEmptyState = 2131362236;
		public static int layoutQueue = 2131362237;
		public static int linearLayout = 2131362247;
		public static int loadingOverlay = 2131362250;
		public static int logo = 2131362252;
		public static int lottieAnimationView = 2131362253;
		public static int menu_close = 2131362285;
		public static int menu_grid = 2131362286;
		public static int menu_list = 2131362287;
		public static int miniPlayerBg = 2131362291;
		/**
		 * nav_view (2131362324) is eight below navigation_library. The four navigation_* ids are
		 * consecutive from 2131362332 to 2131362335, in the order library, music, podcasts, video.
		 */
		public static int nav_view = 2131362324;
		public static int navigation_library = 2131362332;
		public static int navigation_music = 2131362333;
		public static int navigation_podcasts = 2131362334;
		public static int navigation_video = 2131362335;
		public static int nestedScrollView = 2131362336;
		public static int pbImageLoading = 2131362379;
		public static int pbListLoading = 2131362380;
		public static int pinView = 2131362385;
		public static int playerView = 2131362386;
		public static int player_bottom_sheet = 2131362387;
		/**
		 * progressBarForegroundActivity, progressCircleOverAlbum and progressMiniPlayer run from
		 * 2131362396 to 2131362398. progress_bar (2131362399) and progress_frame (2131362401) are
		 * two apart.
		 */
		public static int progressBarForegroundActivity = 2131362396;
		public static int progressCircleOverAlbum = 2131362397;
		public static int progressMiniPlayer = 2131362398;
		public static int progress_bar = 2131362399;
		public static int progress_frame = 2131362401;
		public static int radioButton = 2131362405;
		/**
		 * The five recyclerView* ids run from 2131362415 to 2131362419. Each suffix names a
		 * separate id, not a variant of the plain recyclerView.
		 */
		public static int recyclerView = 2131362415;
		public static int recyclerViewLyrics = 2131362416;
		public static int recyclerViewPills = 2131362417;
		public static int recyclerViewPodcasts = 2131362418;
		public static int recyclerViewQueue = 2131362419;
		public static int rxAwareView = 2131362433;
		public static int scrollView = 2131362442;
		public static int scrollViewLyrics = 2131362443;
		public static int seekbar = 2131362455;
		public static int shimmerFrameLayout = 2131362462;
		public static int shimmerLayoutBuffering = 2131362463;
		public static int skeletonFrame = 2131362469;
		public static int soloBg = 2131362478;
		/**
		 * There is no space1. space0 is 2131362480 and space2 is 2131362481, so the digit does not
		 * track the offset: space0 + 2 is 2131362482, which is space3.
		 */
		public static int space0 = 2131362480;
		public static int space2 = 2131362481;
		public static int space3 = 2131362482;
		public static int space4 = 2131362483;
		/**
		 * spaceBottom to spaceTop are ten consecutive ids from 2131362484 to 2131362493, and
		 * spacer follows at 2131362494. Each Left margin id is four below its Right mirror:
		 * spaceLeftMargin is 2131362485 and spaceRightMargin is 2131362489.
		 */
		public static int spaceBottom = 2131362484;
		public static int spaceLeftMargin = 2131362485;
		public static int spaceLeftMarginAfterButtons = 2131362486;
		public static int spaceLeftMarginLarge = 2131362487;
		public static int spaceLeftMarginXLarge = 2131362488;
		public static int spaceRightMargin = 2131362489;
		public static int spaceRightMarginAfterButtons = 2131362490;
		public static int spaceRightMarginLarge = 2131362491;
		public static int spaceRightMarginXLarge = 2131362492;
		public static int spaceTop = 2131362493;
		public static int spacer = 2131362494;
		public static int statusBarFrame = 2131362515;
		public static int stickyFrameLayout = 2131362517;
		public static int swipeRefreshLayout = 2131362524;
		public static int swipeRefreshLayoutPodcasts = 2131362525;
		public static int switchDownloads = 2131362527;
		public static int tabs = 2131362530;
		public static int textView1 = 2131362552;
		public static int tiEmail = 2131362564;
		public static int tiPassword = 2131362565;
		public static int tiSearch = 2131362566;
		public static int tiTitle = 2131362567;
		public static int toolbar = 2131362573;
		public static int topArea = 2131362575;
		/**
		 * tv1 to tv4 are consecutive, from 2131362587 to 2131362590, so tv1 + 3 gives tv4. Unlike
		 * the space ids, here the digit is one more than the offset from tv1. textView1
		 * (2131362552) is unrelated.
		 */
		public static int tv1 = 2131362587;
		public static int tv2 = 2131362588;
		public static int tv3 = 2131362589;
		public static int tv4 = 2131362590;
		/**
		 * The tv* ids from tvActiveDevice (2131362591) to tvWelcome (2131362646) skip three
		 * numbers: 2131362596, 2131362600 and 2131362619.
		 */
		public static int tvActiveDevice = 2131362591;
		public static int tvAlbumIndex = 2131362592;
		public static int tvArtistName = 2131362593;
		public static int tvCategories = 2131362594;
		public static int tvCategoriesLabel = 2131362595;
		public static int tvCount = 2131362597;
		public static int tvCreator = 2131362598;
		public static int tvCreatorLabel = 2131362599;
		public static int tvCurrentPosition = 2131362601;
		public static int tvDate = 2131362602;
		public static int tvDays = 2131362603;
		public static int tvDaysLabel = 2131362604;
		public static int tvDescLine1 = 2131362605;
		public static int tvDescLine2 = 2131362606;
		public static int tvDescription = 2131362607;
		public static int tvDownloadStats = 2131362608;
		public static int tvDownloadStatsLabel = 2131362609;
		public static int tvDuration = 2131362610;
		public static int tvEmptyState = 2131362611;
		public static int tvEpisodes = 2131362612;
		public static int tvEpisodesLabel = 2131362613;
		public static int tvFromTheAlbum = 2131362614;
		public static int tvHeading = 2131362615;
		public static int tvHours = 2131362616;
		public static int tvHoursLabel = 2131362617;
		public static int tvIndex = 2131362618;
		public static int tvLength = 2131362620;
		public static int tvLoadingMessage = 2131362621;
		public static int tvLoadingSubtitle = 2131362622;
		public static int tvMessage = 2131362623;
		/**
		 * tvMiniPlayerArtistName and tvMiniPlayerSongName (2131362624 and 2131362625) are separate
		 * from tvArtistName (2131362593) and tvSongName (2131362634). The prefix gives each its
		 * own value.
		 */
		public static int tvMiniPlayerArtistName = 2131362624;
		public static int tvMiniPlayerSongName = 2131362625;
		public static int tvMinutes = 2131362626;
		public static int tvMinutesLabel = 2131362627;
		public static int tvName = 2131362628;
		public static int tvOfflineDaysRemaining = 2131362629;
		public static int tvOfflineDaysRemainingLabel = 2131362630;
		public static int tvOfflineMessage = 2131362631;
		public static int tvOfflineTitle = 2131362632;
		public static int tvRewindTitle = 2131362633;
		public static int tvSongName = 2131362634;
		public static int tvStorage = 2131362635;
		public static int tvStorageLabel = 2131362636;
		public static int tvSubtitle = 2131362637;
		public static int tvSwitchDownloads = 2131362638;
		public static int tvText = 2131362639;
		public static int tvTimeLeft = 2131362640;
		public static int tvTitle = 2131362641;
		public static int tvUpNext = 2131362642;
		public static int tvUpNextSongName = 2131362643;
		public static int tvVideoArtist = 2131362644;
		public static int tvVideoName = 2131362645;
		public static int tvWelcome = 2131362646;
		/**
		 * videoPlayerFrame, videoPlayerView and videoThumbnail run from 2131362654 to 2131362656.
		 * playerView (2131362386) is a separate id without the video prefix.
		 */
		public static int videoPlayerFrame = 2131362654;
		public static int videoPlayerView = 2131362655;
		public static int videoThumbnail = 2131362656;
		/**
		 * viewLoadingOverlay (2131362658) and view_loading_overlay (2131362661) are separate ids.
		 * Layout.view_loading_overlay is a third value, 2131558681.
		 */
		public static int viewLoadingOverlay = 2131362658;
		public static int viewOfflineOverlay = 2131362659;
		public static int viewPager = 2131362660;
		public static int view_loading_overlay = 2131362661;
		/**
		 * webView is the highest Id value, 791 above appBar. Layout.activity_webview (2131558434)
		 * is a layout entry, not this view id.
		 */
		public static int webView = 2131362670;
	}

	/**
	 * Several names repeat those in Id, such as fast_scroller and view_loading_overlay, but carry
	 * layout values. Passing an Id value where a Layout value is expected compiles fine, because
	 * both are plain ints.
	 */
	public abstract static class Layout {
		/**
		 * activity_main (2131558428) is the lowest Layout value, 195758 above Id.webView.
		 * activity_main and activity_main_solo are adjacent but separate entries.
		 */
		public static int activity_main = 2131558428;
		public static int activity_main_solo = 2131558429;
		public static int activity_offline_too_long = 2131558430;
		public static int activity_slideshow = 2131558431;
		public static int activity_startup = 2131558432;
		public static int activity_video_player = 2131558433;
		public static int activity_webview = 2131558434;
		public static int app_nav_host_fragment = 2131558435;
		public static int bottom_sheet_dialog_context_menu = 2131558436;
		public static int bottom_sheet_dialog_simple_menu = 2131558437;
		public static int bottom_sheet_player = 2131558438;
		/**
		 * From content_collection_section (2131558439) to content_layout_square_skel (2131558464),
		 * the values are consecutive. Most content_layout_* entries have a _skel one above them,
		 * such as round at 2131558461 and round_skel at 2131558462. content_layout_latest_release
		 * and content_layout_podcast_info have no _skel.
		 */
		public static int content_collection_section = 2131558439;
		public static int content_header_album = 2131558440;
		public static int content_header_artist = 2131558441;
		public static int content_header_autoplay = 2131558442;
		public static int content_header_button = 2131558443;
		public static int content_header_fast_scroll = 2131558444;
		public static int content_header_play_shuffle = 2131558445;
		public static int content_header_podcast = 2131558446;
		public static int content_header_text = 2131558447;
		public static int content_header_up_next = 2131558448;
		public static int content_layout_banner = 2131558449;
		public static int content_layout_banner_skel = 2131558450;
		public static int content_layout_banner_small = 2131558451;
		public static int content_layout_banner_small_skel = 2131558452;
		public static int content_layout_banner_solo = 2131558453;
		public static int content_layout_banner_solo_skel = 2131558454;
		public static int content_layout_latest_release = 2131558455;
		public static int content_layout_list = 2131558456;
		public static int content_layout_list_skel = 2131558457;
		public static int content_layout_list_skel_group = 2131558458;
		public static int content_layout_nav_list_skel_group = 2131558459;
		public static int content_layout_podcast_info = 2131558460;
		public static int content_layout_round = 2131558461;
		public static int content_layout_round_skel = 2131558462;
		public static int content_layout_square = 2131558463;
		public static int content_layout_square_skel = 2131558464;
		/**
		 * The five d_fragment_* entries do not form one run. 2131558465 is skipped before the
		 * first, and 2131558469 is skipped between d_fragment_forgot_password and d_fragment_poll.
		 */
		public static int d_fragment_after_standard_migration = 2131558466;
		public static int d_fragment_create_playlist = 2131558467;
		public static int d_fragment_forgot_password = 2131558468;
		public static int d_fragment_poll = 2131558470;
		public static int d_fragment_rewind = 2131558471;
		public static int exoplayer_custom_controller = 2131558498;
		public static int exoplayer_custom_layout = 2131558499;
		public static int fast_scroller = 2131558501;
		/**
		 * The flex_item_* entries run from 2131558502 to 2131558516 but skip 2131558504 and
		 * 2131558505 after flex_item_desc, so flex_item_lyrics is 2131558506.
		 */
		public static int flex_item_context_menu = 2131558502;
		public static int flex_item_desc = 2131558503;
		public static int flex_item_lyrics = 2131558506;
		public static int flex_item_nav_list = 2131558507;
		public static int flex_item_nav_list_skel = 2131558508;
		public static int flex_item_pill_button = 2131558509;
		public static int flex_item_poll_select = 2131558510;
		public static int flex_item_recent_search = 2131558511;
		public static int flex_item_rewind_list = 2131558512;
		public static int flex_item_select_profile = 2131558513;
		public static int flex_item_settings = 2131558514;
		public static int flex_item_settings_downloads = 2131558515;
		public static int flex_item_solo_main_menu = 2131558516;
		/**
		 * fragment_enter_pin (2131558543) is 27 above flex_item_solo_main_menu. From there, the 20
		 * fragment_* entries run without a gap to fragment_welcome at 2131558562.
		 */
		public static int fragment_enter_pin = 2131558543;
		public static int fragment_login = 2131558544;
		public static int fragment_now_playing = 2131558545;
		public static int fragment_now_playing_cs_queue = 2131558546;
		public static int fragment_now_playing_cs_video = 2131558547;
		public static int fragment_offline = 2131558548;
		/**
		 * The six fragment_recycler_view* layouts run from 2131558549 to 2131558554.
		 * Id.recyclerView (2131362415) is a value in another group.
		 */
		public static int fragment_recycler_view = 2131558549;
		public static int fragment_recycler_view_endless = 2131558550;
		public static int fragment_recycler_view_library = 2131558551;
		public static int fragment_recycler_view_root = 2131558552;
		public static int fragment_recycler_view_solo = 2131558553;
		public static int fragment_recycler_view_with_header = 2131558554;
		public static int fragment_search = 2131558555;
		public static int fragment_select_profile = 2131558556;
		public static int fragment_settings_new = 2131558557;
		public static int fragment_settings_new_about = 2131558558;
		public static int fragment_solo_settings = 2131558559;
		public static int fragment_splash = 2131558560;
		public static int fragment_stub = 2131558561;
		public static int fragment_welcome = 2131558562;
		/**
		 * After fragment_welcome three numbers are skipped. inc_progress_indicator through
		 * library_fast_scroller_layout then fill 2131558566 to 2131558569.
		 */
		public static int inc_progress_indicator = 2131558566;
		public static int item_image_slide = 2131558567;
		public static int item_spacer = 2131558568;
		public static int library_fast_scroller_layout = 2131558569;
		/**
		 * page_poll_select (2131558644) is 75 above library_fast_scroller_layout. The seven page_*
		 * entries then run without gaps to page_rewind_title at 2131558650.
		 */
		public static int page_poll_select = 2131558644;
		public static int page_poll_title = 2131558645;
		public static int page_rewind_large_tile = 2131558646;
		public static int page_rewind_simple_count = 2131558647;
		public static int page_rewind_split_count = 2131558648;
		public static int page_rewind_tile_list = 2131558649;
		public static int page_rewind_title = 2131558650;
		public static int progress_item = 2131558668;
		/**
		 * view_bottom_sheet_item_twoline_with_check is 2131558679, and view_loading_overlay, the
		 * highest Layout value, is 2131558681, so 2131558680 is not an entry.
		 */
		public static int view_bottom_sheet_item_twoline_with_check = 2131558679;
		/**
		 * Id.view_loading_overlay has the same name but a different value, 2131362661.
		 */
		public static int view_loading_overlay = 2131558681;
	}

	/**
	 * Id.menu_grid and Id.menu_list are separate ids from menu_grid_or_list here, although the
	 * names are alike.
	 */
	public abstract static class Menu2 {
		/**
		 * bottom_nav_menu (2131689472) starts Menu2, 130791 above Layout.view_loading_overlay. The
		 * three Menu2 values are consecutive, from 2131689472 to 2131689474.
		 */
		public static int bottom_nav_menu = 2131689472;
		public static int menu_grid_or_list = 2131689473;
		/**
		 * Id.menu_close (2131362285) is a different number from menu_with_close (2131689474).
		 * Passing one where the other is meant compiles but gives the other value.
		 */
		public static int menu_with_close = 2131689474;
	}

	/**
	 * Every group holds plain ints, so nothing at compile time stops a Strings value from going
	 * where a Drawable or Id value is expected. Only the group name at the use site keeps them
	 * apart.
	 */
	public abstract static class Strings {
		/**
		 * about (2131951645) is the lowest Strings value, 262171 above Menu2.menu_with_close.
		 */
		public static int about = 2131951645;
		public static int access_control_center = 2131951646;
		public static int account_recovery_email_sent = 2131951647;
		public static int action_close = 2131951648;
		public static int action_fast_forward = 2131951649;
		/**
		 * action_close to action_rewind are five consecutive entries, from 2131951648 to
		 * 2131951652. action_pause and action_play are separate ids, and play_pause (2131952058)
		 * is yet another.
		 */
		public static int action_pause = 2131951650;
		public static int action_play = 2131951651;
		public static int action_rewind = 2131951652;
		public static int add_a_playlist_name = 2131951653;
		public static int add_to_library = 2131951654;
		public static int add_to_my_playlists = 2131951655;
		public static int add_to_playlist = 2131951656;
		public static int added_to_x = 2131951657;
		public static int album_art = 2131951658;
		public static int albums = 2131951659;
		public static int all_videos = 2131951660;
		public static int api_request_timeout = 2131951662;
		/**
		 * The seven app_name* entries run from 2131951663 to 2131951669, and artists follows at
		 * 2131951671, so 2131951670 is not an entry. Each variant is a separate field, chosen by
		 * name.
		 */
		public static int app_name = 2131951663;
		public static int app_name_beta = 2131951664;
		public static int app_name_dev = 2131951665;
		public static int app_name_music = 2131951666;
		public static int app_name_music_beta = 2131951667;
		public static int app_name_solo = 2131951668;
		public static int app_name_solo_beta = 2131951669;
		public static int artists = 2131951671;
		public static int autoplay = 2131951672;
		public static int back = 2131951673;
		public static int bluetooth = 2131951674;
		public static int browse_artists = 2131951681;
		public static int cache_cleared = 2131951682;
		/**
		 * cancel_pending_downloads and its _msg and _title forms are three entries, from
		 * 2131951692 to 2131951694. The same three-part pattern holds for clear_all_downloads at
		 * 2131951700 to 2131951702.
		 */
		public static int cancel_all_downloads_in_progress = 2131951690;
		public static int cancel_download = 2131951691;
		public static int cancel_pending_downloads = 2131951692;
		public static int cancel_pending_downloads_msg = 2131951693;
		public static int cancel_pending_downloads_title = 2131951694;
		public static int categories = 2131951695;
		public static int change_speed = 2131951696;
		public static int clear_all_downloads = 2131951700;
		public static int clear_all_downloads_msg = 2131951701;
		public static int clear_all_downloads_title = 2131951702;
		public static int clear_cache = 2131951703;
		public static int collapse = 2131951705;
		public static int collections = 2131951706;
		public static int com_google_firebase_crashlytics_mapping_file_id = 2131951707;
		public static int coming_soon = 2131951708;
		public static int connect_to_bluetooth = 2131951727;
		public static int connect_to_wi_fi = 2131951728;
		public static int connections = 2131951729;
		public static int continue_watching = 2131951730;
		public static int control_center = 2131951731;
		public static int copy_link = 2131951733;
		public static int could_not_connect = 2131951734;
		public static int create = 2131951735;
		public static int create_new_playlist = 2131951736;
		public static int creator = 2131951737;
		public static int creators = 2131951738;
		public static int current_profile_x = 2131951739;
		public static int database_incompatible = 2131951740;
		public static int default_web_client_id = 2131951742;
		public static int delete = 2131951743;
		public static int delete_all_downloads_from_device = 2131951744;
		public static int delete_download = 2131951745;
		public static int delete_playlist_q_title = 2131951746;
		public static int delete_songs = 2131951747;
		public static int delete_songs_q_msg = 2131951748;
		public static int delete_songs_q_title = 2131951749;
		public static int device_id = 2131951750;
		public static int device_name = 2131951751;
		public static int done = 2131951752;
		/**
		 * Drawable.download is a different entry (2131230882). Strings.download is 2131951753.
		 */
		public static int download = 2131951753;
		public static int download_all = 2131951754;
		public static int download_all_albums = 2131951755;
		public static int download_stats = 2131951756;
		/**
		 * downloaded (2131951757) and downloads (2131951766) are different entries, and the eight
		 * downloaded_* entries between them each have their own value.
		 */
		public static int downloaded = 2131951757;
		public static int downloaded_albums = 2131951758;
		public static int downloaded_artists = 2131951759;
		public static int downloaded_creators = 2131951760;
		public static int downloaded_episodes = 2131951761;
		public static int downloaded_playlists = 2131951762;
		public static int downloaded_shows = 2131951763;
		public static int downloaded_songs = 2131951764;
		public static int downloaded_torah = 2131951765;
		public static int downloads = 2131951766;
		public static int drag_handle = 2131951767;
		public static int edit = 2131951768;
		public static int email = 2131951769;
		public static int enter_pin = 2131951770;
		public static int enter_pin_to_access_this_profile = 2131951771;
		public static int enter_playlist_name = 2131951772;
		public static int enter_your_email = 2131951773;
		public static int enter_your_email_address = 2131951774;
		public static int enter_your_password = 2131951775;
		public static int episode_details = 2131951776;
		public static int episodes = 2131951777;
		/**
		 * featured (2131951854) is 75 above error_clearing_cache (2131951779), one of the larger
		 * steps inside Strings.
		 */
		public static int error_clearing_cache = 2131951779;
		public static int featured = 2131951854;
		public static int featured_artists = 2131951855;
		public static int featured_br_new_releases = 2131951856;
		public static int featured_for_you = 2131951857;
		public static int featured_new_releases = 2131951858;
		public static int featured_on = 2131951859;
		public static int featuring_x = 2131951860;
		public static int find_what_you_love = 2131951861;
		public static int firmware_version = 2131951862;
		public static int follow = 2131951863;
		public static int follow_artist = 2131951864;
		public static int following = 2131951865;
		public static int following_x = 2131951866;
		public static int for_a_total_of = 2131951867;
		public static int force_hebrew = 2131951868;
		public static int forgot_password = 2131951869;
		public static int fp_after_first_migration_message = 2131951870;
		public static int from_album_x = 2131951871;
		public static int gcm_defaultSenderId = 2131951872;
		public static int go_to_album = 2131951873;
		public static int go_to_library = 2131951874;
		public static int go_to_podcast = 2131951875;
		public static int go_to_wifi_settings = 2131951876;
		public static int google_api_key = 2131951877;
		public static int google_app_id = 2131951878;
		public static int google_crash_reporting_api_key = 2131951879;
		public static int google_storage_bucket = 2131951880;
		public static int great_things_are_coming_your_way = 2131951881;
		public static int grid = 2131951882;
		public static int history = 2131951885;
		/**
		 * hours and hours_abbrev are adjacent at 2131951886 and 2131951887, as are minutes and
		 * minutes_abbrev at 2131951953 and 2131951954. Strings has no plain days entry.
		 */
		public static int hours = 2131951886;
		public static int hours_abbrev = 2131951887;
		public static int in_progress = 2131951889;
		public static int information = 2131951890;
		public static int keep_songs = 2131951892;
		public static int latest_episode = 2131951893;
		public static int latest_release = 2131951894;
		public static int library = 2131951895;
		public static int list = 2131951896;
		public static int listening_on_x = 2131951897;
		public static int loading = 2131951898;
		/**
		 * log_out (2131951900) and log_out_q (2131951901) are separate entries. The _q suffix
		 * makes a new name, as in delete_songs_q_title.
		 */
		public static int log_in = 2131951899;
		public static int log_out = 2131951900;
		public static int log_out_q = 2131951901;
		public static int logged_in_as_x = 2131951902;
		public static int low_storage_msg = 2131951903;
		public static int lyrics = 2131951904;
		public static int manage_account = 2131951921;
		public static int manage_your_account = 2131951922;
		public static int minutes = 2131951953;
		public static int minutes_abbrev = 2131951954;
		public static int more_by_x = 2131951955;
		/**
		 * music (2131952018) is 63 above more_by_x. Id.navigation_music is a view id with a
		 * different value.
		 */
		public static int music = 2131952018;
		public static int my_playlists = 2131952019;
		public static int new_albums = 2131952020;
		public static int new_artists = 2131952021;
		public static int new_releases = 2131952022;
		public static int new_releases_featured = 2131952023;
		public static int new_singles = 2131952024;
		public static int new_stories = 2131952025;
		public static int newest = 2131952026;
		public static int newest_to_oldest = 2131952027;
		public static int newest_videos = 2131952028;
		public static int next = 2131952029;
		public static int no_internet_connection_found = 2131952035;
		public static int no_internet_connection_found_not_logged_in = 2131952036;
		public static int no_results = 2131952037;
		public static int now_playing = 2131952039;
		/**
		 * offline through online, from 2131952041 to 2131952047, are consecutive. youre_offline
		 * (2131952198) and you_are_online (2131952190) are separate entries near the end of the
		 * group.
		 */
		public static int offline = 2131952041;
		public static int offline_days_remaining = 2131952042;
		public static int offline_message = 2131952043;
		public static int offline_message_downloads = 2131952044;
		public static int offline_too_long_message = 2131952045;
		public static int oldest_to_newest = 2131952046;
		public static int online = 2131952047;
		public static int options = 2131952048;
		public static int password = 2131952049;
		public static int play = 2131952055;
		public static int play_last = 2131952056;
		public static int play_next = 2131952057;
		public static int play_pause = 2131952058;
		/**
		 * The six play_this_* entries are consecutive from 2131952059. play_this_album + 2 equals
		 * play_this_album_next, and the playlist three follow in the same order, so
		 * play_this_playlist_next is play_this_album_next + 3.
		 */
		public static int play_this_album = 2131952059;
		public static int play_this_album_last = 2131952060;
		public static int play_this_album_next = 2131952061;
		public static int play_this_playlist = 2131952062;
		public static int play_this_playlist_last = 2131952063;
		public static int play_this_playlist_next = 2131952064;
		public static int playback_error = 2131952065;
		public static int playback_speed = 2131952066;
		public static int playlists = 2131952067;
		public static int please_enter_a_title = 2131952068;
		public static int podcast = 2131952069;
		public static int podcasts = 2131952070;
		public static int popular_episodes = 2131952071;
		public static int popular_shows = 2131952072;
		public static int powered_by_chein = 2131952073;
		public static int profile = 2131952075;
		public static int project_id = 2131952076;
		public static int read_more = 2131952087;
		public static int recent_downloads = 2131952088;
		public static int recent_searches = 2131952089;
		public static int recently_added = 2131952090;
		public static int recently_listened = 2131952091;
		public static int refresh = 2131952092;
		public static int remaining = 2131952093;
		public static int remove_from_library = 2131952094;
		public static int remove_from_my_playlists = 2131952095;
		public static int repeat = 2131952096;
		public static int retry_download = 2131952097;
		public static int save = 2131952098;
		public static int search = 2131952099;
		public static int search_for_artists_albums_playlists_and_more = 2131952100;
		public static int search_for_creators_shows_episodes_and_more = 2131952101;
		public static int search_hint = 2131952102;
		public static int search_inner_hint = 2131952103;
		public static int section_is_being_upgraded = 2131952108;
		public static int see_all_x_episodes = 2131952109;
		public static int see_more_by_x = 2131952110;
		public static int select_playlist = 2131952111;
		public static int selected = 2131952112;
		public static int session_expired = 2131952115;
		public static int settings = 2131952116;
		public static int share_playlist = 2131952117;
		public static int share_your_rewind = 2131952118;
		public static int shows = 2131952119;
		public static int shuffle = 2131952120;
		public static int shuffle_play = 2131952121;
		public static int similar_artists = 2131952124;
		public static int solo_logout_message = 2131952125;
		public static int songs = 2131952126;
		public static int songs_in_x = 2131952127;
		/**
		 * The four sort_title_* entries run from 2131952128 to 2131952131. newest_to_oldest
		 * (2131952027) and oldest_to_newest (2131952046) are not adjacent.
		 */
		public static int sort_title_a_z = 2131952128;
		public static int sort_title_popular = 2131952129;
		public static int sort_title_recently_added = 2131952130;
		public static int sort_title_release_date = 2131952131;
		public static int spotlight = 2131952132;
		public static int standard_after_first_migration_message = 2131952133;
		public static int start = 2131952134;
		public static int stop = 2131952136;
		public static int storage = 2131952137;
		public static int stories = 2131952138;
		public static int submit = 2131952139;
		public static int subscribe = 2131952140;
		public static int subscribed = 2131952141;
		public static int switch_profile = 2131952143;
		public static int take_a_look_back_at_how_you_enjoyed_24six_the_last_year = 2131952144;
		public static int tfs_playlists = 2131952146;
		public static int thank_you_for_voting = 2131952147;
		public static int thank_you_for_your_patience = 2131952148;
		public static int the_time_on_your_device_appears_to_be_incorrect = 2131952149;
		public static int this_action_cannot_be_undone = 2131952150;
		/**
		 * Java sets no length limit on identifiers, so this name compiles as written, and each use
		 * must repeat it in full.
		 */
		public static int this_in_development_version_requires_a_clean_install_please_uninstall_and_reinstall_to_continue_testing = 2131952151;
		public static int time_listened_in_x = 2131952152;
		public static int title = 2131952153;
		public static int top = 2131952154;
		public static int top_songs = 2131952155;
		public static int torah = 2131952156;
		public static int trending_episodes = 2131952157;
		public static int trending_now = 2131952158;
		public static int try_a_new_search = 2131952159;
		public static int unable_to_start_download = 2131952160;
		public static int unknown_error = 2131952161;
		/**
		 * up_next (2131952163) and up_next_ (2131952164) differ only by the trailing underscore,
		 * yet they are two entries.
		 */
		public static int up_next = 2131952163;
		public static int up_next_ = 2131952164;
		public static int update_downloads = 2131952165;
		public static int update_downloads_summary = 2131952166;
		public static int updates_complete = 2131952167;
		public static int updates_in_progress_summary = 2131952168;
		public static int updating_24six = 2131952169;
		public static int updating_solo = 2131952170;
		/**
		 * video (2131952173) is three above updating_solo, so 2131952171 and 2131952172 are
		 * skipped. videos follows at 2131952174.
		 */
		public static int video = 2131952173;
		public static int videos = 2131952174;
		public static int view_album_art = 2131952175;
		public static int view_all = 2131952176;
		public static int view_artist = 2131952177;
		public static int view_artists = 2131952178;
		public static int view_creator = 2131952179;
		public static int view_creators = 2131952180;
		public static int vote = 2131952181;
		public static int vote_again = 2131952182;
		public static int welcome_message = 2131952183;
		public static int welcome_message_music_only = 2131952184;
		public static int welcome_to_24six = 2131952185;
		public static int whos_using_24six = 2131952186;
		/**
		 * wi_fi (2131952187) is a string entry. Drawable.wifi_off and Drawable.settings_icon_wifi
		 * are other values in another group.
		 */
		public static int wi_fi = 2131952187;
		public static int x_appears_on = 2131952188;
		public static int x_gb_free = 2131952189;
		public static int you_are_online = 2131952190;
		public static int you_have_been_offline_message = 2131952191;
		public static int you_have_x_offline_days_remaining = 2131952192;
		public static int you_may_also_like = 2131952193;
		public static int you_must_be_logged_in_on_the_app_to_continue = 2131952194;
		public static int you_played = 2131952195;
		public static int your_biggest_listening_day_was = 2131952196;
		public static int your_daily_mix = 2131952197;
		/**
		 * youre_offline is the highest Strings value, 553 above about.
		 */
		public static int youre_offline = 2131952198;
	}

	/**
	 * The values in Style and Xml are the largest in the file. Xml.solo_preferences, at
	 * 2132148230, is still below Integer.MAX_VALUE (2147483647). Every value here is positive, so
	 * none is 0 or negative.
	 */
	public abstract static class Style {
		/**
		 * Style starts 64965 above Strings.youre_offline. These fields can be assigned from any
		 * thread, and nothing here is volatile or synchronized, so a write made on one thread is
		 * seen on another only through some other happens-before link.
		 */
		public static int ArimoRegularActionBarTextAppearance = 2132017163;
		public static int ArimoRegularTabTextAppearance = 2132017164;
		/**
		 * CustomBottomSheet (2132017445) is 281 above ArimoRegularTabTextAppearance, and
		 * CustomBottomSheetDialog is one above it.
		 */
		public static int CustomBottomSheet = 2132017445;
		public static int CustomBottomSheetDialog = 2132017446;
		/**
		 * Theme_Tfs, Theme_Tfs_Base, Theme_Tfs_Dialog and Theme_Tfs_Dialog_Base are consecutive,
		 * from 2132017865 to 2132017868. Each underscore-joined name is a flat field of its own,
		 * and the Java code implies no nesting between them.
		 */
		public static int Theme_Tfs = 2132017865;
		public static int Theme_Tfs_Base = 2132017866;
		public static int Theme_Tfs_Dialog = 2132017867;
		public static int Theme_Tfs_Dialog_Base = 2132017868;
		/**
		 * WindowAnimationsSlideUpDown is the highest Style value, 492 above Theme_Tfs_Dialog_Base.
		 */
		public static int WindowAnimationsSlideUpDown = 2132018360;
	}

	/**
	 * Xml is the last group. Its first entry, automotive_app_desc at 2132148225, is 129865 above
	 * Style.WindowAnimationsSlideUpDown, and its five entries hold the highest values in the file.
	 */
	public abstract static class Xml {
		public static int automotive_app_desc = 2132148225;
		public static int backup_rules = 2132148226;
		public static int data_extraction_rules = 2132148227;
		/**
		 * file_provider_paths is 2132148228 and solo_preferences is 2132148230, so 2132148229 is
		 * not an entry.
		 */
		public static int file_provider_paths = 2132148228;
		/**
		 * Doubling any value here overflows int. For example, 2 × 2132148230 is 4264296460, which
		 * wraps to -30670836, so any sum of two ids is meaningless as an int.
		 */
		public static int solo_preferences = 2132148230;
	}
}
