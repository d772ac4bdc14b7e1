/*
 * Builds and shows a bottom-sheet dialog that lists menu items. Callers add items and listeners
 * through chained setters and then call show(). show() inflates the caller's layout and fills its
 * list through MenuAdapter. On a tap it reports the item's id and value to the SelectionListener
 * and closes the dialog. The dialog's width is capped to the smaller of the screen width and 448
 * dp.
 */
package ui;

import app.util.Logger;
import app.util.StringUtil;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.zenrirex.rblibv2.R;

import java.util.ArrayList;

public class BottomSheetMenuBuilder {

    /**
     * The dialog layout must contain a ListView with id android.R.id.list. It may contain an
     * android.R.id.text1 view for the title.
     */
    private final int layoutId;

    private final Context context;
    /**
     * The same list object is handed to MenuAdapter, so adapter positions match indexes into this
     * list in the tap handler.
     */
    private final ArrayList<MenuItem2> items;

    private ItemClickListener clickListener;
    private SelectionListener selectedListener;

    private DialogInterface.OnDismissListener dismissListener;
    private DialogInterface.OnCancelListener cancelListener;

    private final int maxWidth;
    private boolean expanded;

    private int itemLayoutId = R.layout.view_bottom_sheet_item_twoline;
    private Integer selectedId;
    private CharSequence title;

    public BottomSheetMenuBuilder(Context context, int layoutId) {

        this.context = context;
        this.layoutId = layoutId;

        this.items = new ArrayList();

        int maxPxWidth = StringUtil.dpToPx(448, context);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        int displayWidth = outMetrics.widthPixels;
        // For example, if 448 dp comes to 1176 px on a 1080 px wide screen, the width is 1080. On
        // a wider tablet it stays at 1176.
        maxWidth = Math.min(displayWidth, maxPxWidth);
    }

    /**
     * Items appear in the order they are added. Duplicate ids are allowed, and each one is
     * reported with its own value.
     */
    public BottomSheetMenuBuilder addItem(int id, String title, String subtitle, Object value) {
        this.items.add(new MenuItem2(id, title, subtitle, value));
        return this;
    }

    public BottomSheetMenuBuilder setItemClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    public BottomSheetMenuBuilder setSelectedListener(SelectionListener selectedListener) {
        this.selectedListener = selectedListener;
        return this;
    }

    public BottomSheetMenuBuilder setItemLayout(int layoutId) {
        this.itemLayoutId = layoutId;
        return this;
    }

    public BottomSheetMenuBuilder setTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    public void show() {

        // An empty menu is logged and no dialog is shown.
        if (this.items.isEmpty()) {
            Log.e("BottomSheetMenuBuilder", "No Items");
            return;
        }

        LayoutInflater layoutInflater = LayoutInflater.from(this.context);
        final SizedDialog dialog = new SizedDialog(context, maxWidth);

        View dialogContentLayout = layoutInflater.inflate(layoutId, null);



        // The title view stays in the state the layout gives it unless a non-empty title is set
        // and the layout has a text1 view.
        if (!TextUtils.isEmpty(title)) {
            TextView textView1 = dialogContentLayout.findViewById(android.R.id.text1);
            if (textView1 != null) {
                textView1.setVisibility(View.VISIBLE);
                textView1.setText(title);
            }

        }


        ListView listView = dialogContentLayout.findViewById(android.R.id.list);
        MenuAdapter menuAdapter = new MenuAdapter(this.items, itemLayoutId, clickListener, selectedId);
        listView.setAdapter(menuAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Looks the item up by position in the shared list, so the id and value reported
                // match the row that was tapped.
                MenuItem2 item = items.get(position);
                if (selectedListener != null) {
                    selectedListener.onSelected(item.id, item.value);
                }

                // The dialog is dismissed after the selection callback, so the callback runs while
                // the dialog is still showing.
                dialog.dismiss();
            }
        });


        // The content view must be set before the behavior lookup below, because its parent, the
        // bottom-sheet container, exists only after this call.
        dialog.setContentView(dialogContentLayout);

        if (expanded) {
            try {
                // Any failure to find the behavior is logged, and the dialog is still shown with
                // its default peek height.
                BottomSheetBehavior<?> behavior = BottomSheetBehavior.from((View) dialogContentLayout.getParent());

                behavior.setPeekHeight(1000);

            } catch (Exception e) {
                Logger.errorWithThrowable("BottomSheetMenuBuilder", e);
            }
        }

        if (dismissListener != null) {
            dialog.setOnDismissListener(dismissListener);
        }

        if (cancelListener != null) {
            dialog.setOnCancelListener(cancelListener);
        }

        dialog.show();
    }

    /**
     * Receives each row view with its item every time the adapter binds a row, not when the row is
     * tapped.
     */
    public interface ItemClickListener {
        void onItemClick2(View view, MenuItem2 selectedItem);
    }

    public interface SelectionListener {
        void onSelected(int id, Object value);
    }

    public static class MenuItem2 {
        public final int id;
        public final String title;
        public final String subtitle;
        public final Object value;


        public MenuItem2(int id, String title, String subtitle, Object value) {
            this.id = id;
            this.title = title;
            this.subtitle = subtitle;
            this.value = value;
        }
    }

    /**
     * Sets the window to the given width and full height when the dialog is created.
     */
    private static class SizedDialog extends BottomSheetDialog {

        private final int width;

        public SizedDialog(@NonNull Context context, int windowWidth) {
            super(context);
            this.width = windowWidth;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            try {

                Window window = getWindow();
                // Logs a failure such as a missing window instead of letting it stop the dialog.
                window.setLayout(width, ViewGroup.LayoutParams.MATCH_PARENT);

            } catch (Exception e) {
                Logger.printThrowable(e);
            }
        }

    }

    /**
     * Binds MenuItem2 entries to rows built from the item layout. It bolds the row whose id equals
     * selectedId and hides the subtitle view when an item has no subtitle.
     */
    private static class MenuAdapter extends BaseAdapter {

        private final ArrayList<MenuItem2> items;

        private final int layoutRes;
        private final ItemClickListener clickListener;
        private final Integer selectedId;

        MenuAdapter(ArrayList<MenuItem2> items, int layoutRes, ItemClickListener clickListener, Integer selectedId) {

            this.items = items;
            this.layoutRes = layoutRes;
            this.clickListener = clickListener;
            this.selectedId = selectedId;
        }

        @Override
        public MenuItem2 getItem(int position) {

            return this.items.get(position);
        }


        @Override
        public int getCount() {
            return StringUtil.sizeOf(this.items);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View rowView = convertView;
            // Rows are inflated only when no recycled view is given, and a recycled row is rebound
            // in full below.
            if (rowView == null) {

                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                rowView = inflater.inflate(this.layoutRes, parent, false);
            }

            TextView textView1 = rowView.findViewById(android.R.id.text1);
            TextView textView2 = rowView.findViewById(android.R.id.text2);
            MenuItem2 item = getItem(position);
            if (item != null) {
                if (textView1 != null) {

                    // Show the selected item in bold
                    if (selectedId != null && item.id == selectedId) {
                        SpannableStringBuilder builder = new SpannableStringBuilder().append(item.title);
                        builder.setSpan(new StyleSpan(Typeface.BOLD), 0, builder.length(), 0);
                        textView1.setText(builder);
                    } else {
                        textView1.setText(item.title);
                    }
                }

                if (textView2 != null) {
                    // Visibility is reset in both branches, because a recycled row may have been
                    // hidden for an earlier item.
                    if (item.subtitle == null) {
                        textView2.setVisibility(View.GONE);
                    } else {
                        textView2.setVisibility(View.VISIBLE);
                        textView2.setText(item.subtitle);
                    }
                }
            }

            if (this.clickListener != null) {
                // Runs on every bind, including rebinds of recycled rows, so the listener may be
                // called more than once for the same item.
                this.clickListener.onItemClick2(rowView, item);
            }

            return rowView;
        }
    }
}
