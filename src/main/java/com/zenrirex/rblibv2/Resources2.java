/*
 * Copies the library module's generated resource ids into public static fields grouped by resource
 * type, so other code can reach them through one class. Each nested holder reads its values from
 * com.zenrirex.rblibv2.R when it is first initialised. Because the fields are not final, they are
 * not compile-time constants, and any caller can reassign them, which changes what every later
 * reader sees. The int[] fields point at the same arrays the generated styleable fields use. The
 * int fields beside them are the indexes into those arrays.
 */
package com.zenrirex.rblibv2;

public final class Resources2 {
    /**
     * Private, so the outer class cannot be instantiated from outside. It only serves as a
     * namespace for the nested holders.
     */
    private Resources2() {
    }

    /**
     * Boolean resource ids. The field holds the id, not the boolean, so callers still resolve it
     * against a Resources or Context to get the value for the current configuration.
     */
    public static abstract class Bools {
        public static int isTablet = com.zenrirex.rblibv2.R.bool.isTablet;
    }

    /**
     * View ids used with findViewById or similar lookups. Each value is read from the module's
     * R.id when this holder class is first touched.
     */
    public static abstract class Ids {
        public static int anim_tag_circular_reveal = com.zenrirex.rblibv2.R.id.anim_tag_circular_reveal;
        public static int calendar_view = com.zenrirex.rblibv2.R.id.calendar_view;
        public static int day = com.zenrirex.rblibv2.R.id.day;
        public static int imageView1 = com.zenrirex.rblibv2.R.id.imageView1;
        public static int month = com.zenrirex.rblibv2.R.id.month;
        public static int number_picker = com.zenrirex.rblibv2.R.id.number_picker;
        public static int pickers = com.zenrirex.rblibv2.R.id.pickers;
        public static int rblib_hostFragmentContainer = com.zenrirex.rblibv2.R.id.rblib_hostFragmentContainer;
        public static int textView1 = com.zenrirex.rblibv2.R.id.textView1;
        public static int text_dialog_message = com.zenrirex.rblibv2.R.id.text_dialog_message;
        public static int year = com.zenrirex.rblibv2.R.id.year;
    }

    /**
     * Layout resource ids, for passing to a LayoutInflater or setContentView.
     */
    public static abstract class Layouts {
        public static int preference_number_picker_dialog = com.zenrirex.rblibv2.R.layout.preference_number_picker_dialog;
        public static int rblib_date_picker = com.zenrirex.rblibv2.R.layout.rblib_date_picker;
        public static int rblib_filepicker_item = com.zenrirex.rblibv2.R.layout.rblib_filepicker_item;
        public static int rblib_nav_host_fragment = com.zenrirex.rblibv2.R.layout.rblib_nav_host_fragment;
        public static int rblib_number_picker_item = com.zenrirex.rblibv2.R.layout.rblib_number_picker_item;
        public static int rblib_number_picker_label = com.zenrirex.rblibv2.R.layout.rblib_number_picker_label;
        public static int view_bottom_sheet_item_twoline = com.zenrirex.rblibv2.R.layout.view_bottom_sheet_item_twoline;
        public static int view_bottom_sheet_menu = com.zenrirex.rblibv2.R.layout.view_bottom_sheet_menu;
    }

    /**
     * String resource ids. These are ids, so reading the text needs a Context or Resources lookup,
     * which also applies the active locale.
     */
    public static abstract class Strings {
        public static int _click_to_report_issue = com.zenrirex.rblibv2.R.string._click_to_report_issue;
        public static int _generating_report = com.zenrirex.rblibv2.R.string._generating_report;
        public static int hide = com.zenrirex.rblibv2.R.string.hide;
        public static int market_not_supported_msg = com.zenrirex.rblibv2.R.string.market_not_supported_msg;
        public static int market_not_supported_title = com.zenrirex.rblibv2.R.string.market_not_supported_title;
        public static int no_apps_call = com.zenrirex.rblibv2.R.string.no_apps_call;
        public static int no_apps_email = com.zenrirex.rblibv2.R.string.no_apps_email;
        public static int no_apps_map = com.zenrirex.rblibv2.R.string.no_apps_map;
        public static int no_apps_sms = com.zenrirex.rblibv2.R.string.no_apps_sms;
        public static int no_apps_url = com.zenrirex.rblibv2.R.string.no_apps_url;
        public static int number_outside_limit = com.zenrirex.rblibv2.R.string.number_outside_limit;
        public static int purchase_error = com.zenrirex.rblibv2.R.string.purchase_error;
        public static int rblib_lorem = com.zenrirex.rblibv2.R.string.rblib_lorem;
        public static int send_issue_report = com.zenrirex.rblibv2.R.string.send_issue_report;
        public static int send_x_issue_report = com.zenrirex.rblibv2.R.string.send_x_issue_report;
        public static int testing_x = com.zenrirex.rblibv2.R.string.testing_x;
        public static int up = com.zenrirex.rblibv2.R.string.up;
    }

    /**
     * Style and theme ids. They can be passed wherever a theme or style resource id is expected,
     * such as setTheme or a view's defStyleRes.
     */
    public static abstract class Styles {
        public static int Theme_RBLib = com.zenrirex.rblibv2.R.style.Theme_RBLib;
        public static int Theme_RBLib_CardStyle = com.zenrirex.rblibv2.R.style.Theme_RBLib_CardStyle;
        public static int Theme_RBLib_CardStyle_Caption = com.zenrirex.rblibv2.R.style.Theme_RBLib_CardStyle_Caption;
        public static int Theme_RBLib_CardStyle_Dark = com.zenrirex.rblibv2.R.style.Theme_RBLib_CardStyle_Dark;
        public static int Theme_RBLib_CardStyle_FormLabel = com.zenrirex.rblibv2.R.style.Theme_RBLib_CardStyle_FormLabel;
        public static int Theme_RBLib_CardStyle_Subhead = com.zenrirex.rblibv2.R.style.Theme_RBLib_CardStyle_Subhead;
        public static int Theme_RBLib_CardStyle_Text = com.zenrirex.rblibv2.R.style.Theme_RBLib_CardStyle_Text;
        public static int Theme_RBLib_CardStyle_Title = com.zenrirex.rblibv2.R.style.Theme_RBLib_CardStyle_Title;
        public static int Theme_RBLib_Light = com.zenrirex.rblibv2.R.style.Theme_RBLib_Light;
        public static int Theme_RBLib_Light_DarkActionBar = com.zenrirex.rblibv2.R.style.Theme_RBLib_Light_DarkActionBar;
        public static int Theme_RBLib_Light_NoActionBar = com.zenrirex.rblibv2.R.style.Theme_RBLib_Light_NoActionBar;
        public static int Theme_RBLib_NoActionBar = com.zenrirex.rblibv2.R.style.Theme_RBLib_NoActionBar;
        public static int WindowAnimationsSlideUpDown = com.zenrirex.rblibv2.R.style.WindowAnimationsSlideUpDown;
    }

    /**
     * Styleable attribute data in pairs: an int[] of attribute ids for obtainStyledAttributes,
     * plus int indexes into the returned TypedArray. Each index is only meaningful with the array
     * of the same prefix.
     */
    public static abstract class Styleables {
        public static int AutoResizeTextView_allowGrow = com.zenrirex.rblibv2.R.styleable.AutoResizeTextView_allowGrow;
        public static int AutoResizeTextView_allowShrink = com.zenrirex.rblibv2.R.styleable.AutoResizeTextView_allowShrink;
        /**
         * Holds the same array reference as the generated field, so changing an element here also
         * changes it for every other user of that array.
         */
        public static int[] AutoResizeTextView = com.zenrirex.rblibv2.R.styleable.AutoResizeTextView;
        public static int BoundedLinearLayout_bounded_height = com.zenrirex.rblibv2.R.styleable.BoundedLinearLayout_bounded_height;
        public static int BoundedLinearLayout_bounded_width = com.zenrirex.rblibv2.R.styleable.BoundedLinearLayout_bounded_width;
        public static int[] BoundedLinearLayout = com.zenrirex.rblibv2.R.styleable.BoundedLinearLayout;
        public static int CustomPaddingCardView_cardUseCompatPadding_bottom = com.zenrirex.rblibv2.R.styleable.CustomPaddingCardView_cardUseCompatPadding_bottom;
        public static int CustomPaddingCardView_cardUseCompatPadding_left = com.zenrirex.rblibv2.R.styleable.CustomPaddingCardView_cardUseCompatPadding_left;
        public static int CustomPaddingCardView_cardUseCompatPadding_right = com.zenrirex.rblibv2.R.styleable.CustomPaddingCardView_cardUseCompatPadding_right;
        public static int CustomPaddingCardView_cardUseCompatPadding_top = com.zenrirex.rblibv2.R.styleable.CustomPaddingCardView_cardUseCompatPadding_top;
        public static int[] CustomPaddingCardView = com.zenrirex.rblibv2.R.styleable.CustomPaddingCardView;
        public static int NumberPickerDialogPreference_android_max = com.zenrirex.rblibv2.R.styleable.NumberPickerDialogPreference_android_max;
        public static int NumberPickerDialogPreference_min = com.zenrirex.rblibv2.R.styleable.NumberPickerDialogPreference_min;
        public static int[] NumberPickerDialogPreference = com.zenrirex.rblibv2.R.styleable.NumberPickerDialogPreference;
        public static int ToggleCard_isChecked = com.zenrirex.rblibv2.R.styleable.ToggleCard_isChecked;
        public static int ToggleCard_offColor = com.zenrirex.rblibv2.R.styleable.ToggleCard_offColor;
        public static int ToggleCard_offTextColor = com.zenrirex.rblibv2.R.styleable.ToggleCard_offTextColor;
        public static int ToggleCard_onColor = com.zenrirex.rblibv2.R.styleable.ToggleCard_onColor;
        public static int ToggleCard_onTextColor = com.zenrirex.rblibv2.R.styleable.ToggleCard_onTextColor;
        public static int[] ToggleCard = com.zenrirex.rblibv2.R.styleable.ToggleCard;
    }
}
