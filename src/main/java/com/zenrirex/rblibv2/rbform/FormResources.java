/*
 * Exposes the form module's generated ids through nested holders for view ids, layouts and
 * styleable attributes. Because both outer classes have a nested Ids and Layouts, code that uses
 * both at once needs the outer class name to tell them apart. As with the other holders, the
 * fields are mutable statics that a caller could overwrite.
 */
package com.zenrirex.rblibv2.rbform;

/**
 * Holder of the rbform module's resource ids. It follows the same pattern as Resources2 but reads
 * com.zenrirex.rblibv2.rbform.R, so the values come from that module's resources.
 */
public final class FormResources {
    /**
     * Private constructor, so this class is only a namespace for the nested holders.
     */
    private FormResources() {
    }

    /**
     * View ids found inside the form layouts. Some names carry the rbform_ prefix and others do
     * not, so an id's name alone does not show which layout it belongs to.
     */
    public static abstract class Ids {
        public static int btn1 = com.zenrirex.rblibv2.rbform.R.id.btn1;
        public static int cardView = com.zenrirex.rblibv2.rbform.R.id.cardView;
        public static int etContent = com.zenrirex.rblibv2.rbform.R.id.etContent;
        public static int ivChevron = com.zenrirex.rblibv2.rbform.R.id.ivChevron;
        public static int layContent = com.zenrirex.rblibv2.rbform.R.id.layContent;
        public static int materialButtonToggleGroup = com.zenrirex.rblibv2.rbform.R.id.materialButtonToggleGroup;
        public static int progressBar1 = com.zenrirex.rblibv2.rbform.R.id.progressBar1;
        public static int rbform_etSearchQuery = com.zenrirex.rblibv2.rbform.R.id.rbform_etSearchQuery;
        public static int rbform_fastScroller = com.zenrirex.rblibv2.rbform.R.id.rbform_fastScroller;
        public static int rbform_recyclerView = com.zenrirex.rblibv2.rbform.R.id.rbform_recyclerView;
        public static int rbform_recyclerView_frame = com.zenrirex.rblibv2.rbform.R.id.rbform_recyclerView_frame;
        public static int rbform_toolbar = com.zenrirex.rblibv2.rbform.R.id.rbform_toolbar;
        public static int spinner1 = com.zenrirex.rblibv2.rbform.R.id.spinner1;
        public static int switch1 = com.zenrirex.rblibv2.rbform.R.id.switch1;
        public static int textInputLayout = com.zenrirex.rblibv2.rbform.R.id.textInputLayout;
        public static int tvContent = com.zenrirex.rblibv2.rbform.R.id.tvContent;
        public static int tvCurrencySymbol = com.zenrirex.rblibv2.rbform.R.id.tvCurrencySymbol;
        public static int tvDescription = com.zenrirex.rblibv2.rbform.R.id.tvDescription;
        public static int tvLabel = com.zenrirex.rblibv2.rbform.R.id.tvLabel;
        public static int tvSubtitle = com.zenrirex.rblibv2.rbform.R.id.tvSubtitle;
    }

    /**
     * Layout ids for form rows, sections, buttons, spinner items and the full-screen select
     * screen. Callers inflate them with a LayoutInflater.
     */
    public static abstract class Layouts {
        public static int d_fragment_full_screen_select = com.zenrirex.rblibv2.rbform.R.layout.d_fragment_full_screen_select;
        public static int flex_item_full_screen_select = com.zenrirex.rblibv2.rbform.R.layout.flex_item_full_screen_select;
        public static int flex_item_full_screen_select_header = com.zenrirex.rblibv2.rbform.R.layout.flex_item_full_screen_select_header;
        public static int form_button = com.zenrirex.rblibv2.rbform.R.layout.form_button;
        public static int form_button_borderless = com.zenrirex.rblibv2.rbform.R.layout.form_button_borderless;
        public static int form_button_outlined = com.zenrirex.rblibv2.rbform.R.layout.form_button_outlined;
        public static int form_labeled_section = com.zenrirex.rblibv2.rbform.R.layout.form_labeled_section;
        public static int form_labeled_section_simple = com.zenrirex.rblibv2.rbform.R.layout.form_labeled_section_simple;
        public static int form_radio_button = com.zenrirex.rblibv2.rbform.R.layout.form_radio_button;
        public static int form_row_edittext = com.zenrirex.rblibv2.rbform.R.layout.form_row_edittext;
        public static int form_row_edittext_multiline = com.zenrirex.rblibv2.rbform.R.layout.form_row_edittext_multiline;
        public static int form_row_edittext_validator = com.zenrirex.rblibv2.rbform.R.layout.form_row_edittext_validator;
        public static int form_row_labeled_edittext = com.zenrirex.rblibv2.rbform.R.layout.form_row_labeled_edittext;
        public static int form_row_labeled_edittext_number = com.zenrirex.rblibv2.rbform.R.layout.form_row_labeled_edittext_number;
        public static int form_row_labeled_spinner_dialog = com.zenrirex.rblibv2.rbform.R.layout.form_row_labeled_spinner_dialog;
        public static int form_row_labeled_spinner_dropdown = com.zenrirex.rblibv2.rbform.R.layout.form_row_labeled_spinner_dropdown;
        public static int form_row_labeled_text = com.zenrirex.rblibv2.rbform.R.layout.form_row_labeled_text;
        public static int form_row_progress_indicator = com.zenrirex.rblibv2.rbform.R.layout.form_row_progress_indicator;
        public static int form_row_radio_buttons = com.zenrirex.rblibv2.rbform.R.layout.form_row_radio_buttons;
        public static int form_row_recycler_view = com.zenrirex.rblibv2.rbform.R.layout.form_row_recycler_view;
        public static int form_row_switch = com.zenrirex.rblibv2.rbform.R.layout.form_row_switch;
        public static int form_row_text = com.zenrirex.rblibv2.rbform.R.layout.form_row_text;
        public static int form_row_title = com.zenrirex.rblibv2.rbform.R.layout.form_row_title;
        public static int form_section = com.zenrirex.rblibv2.rbform.R.layout.form_section;
        public static int form_section_box = com.zenrirex.rblibv2.rbform.R.layout.form_section_box;
        public static int form_section_simple = com.zenrirex.rblibv2.rbform.R.layout.form_section_simple;
        public static int form_simple_spinner_dropdown_item = com.zenrirex.rblibv2.rbform.R.layout.form_simple_spinner_dropdown_item;
        public static int form_simple_spinner_item = com.zenrirex.rblibv2.rbform.R.layout.form_simple_spinner_item;
        public static int form_simple_spinner_item_end_aligned = com.zenrirex.rblibv2.rbform.R.layout.form_simple_spinner_item_end_aligned;
    }

    /**
     * Styleable data for the two pass-focus layouts, as pairs of an attribute array and an index
     * into it.
     */
    public static abstract class Styleables {
        /**
         * Index into the PassFocusConstraintLayout array below. It is only valid for a TypedArray
         * obtained with that array.
         */
        public static int PassFocusConstraintLayout_constraintFocusId = com.zenrirex.rblibv2.rbform.R.styleable.PassFocusConstraintLayout_constraintFocusId;
        /**
         * Array of attribute ids to pass to obtainStyledAttributes. It shares its reference with
         * the generated field, so it is not a separate copy.
         */
        public static int[] PassFocusConstraintLayout = com.zenrirex.rblibv2.rbform.R.styleable.PassFocusConstraintLayout;
        /**
         * Index into the PassFocusLinearLayout array on the next line. Using it with the
         * constraint-layout array would read the wrong attribute.
         */
        public static int PassFocusLinearLayout_focusId = com.zenrirex.rblibv2.rbform.R.styleable.PassFocusLinearLayout_focusId;
        public static int[] PassFocusLinearLayout = com.zenrirex.rblibv2.rbform.R.styleable.PassFocusLinearLayout;
    }
}
