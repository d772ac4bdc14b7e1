package app.contentitems;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.res.R;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFlexible;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Section headers as the library and search lists bind them, on views the lists recycle. */
@RunWith(RobolectricTestRunner.class)
public class TextHeaderItemTest {
    @Test
    public void aPlainHeaderOnTheViewOfAPaddedLargeOneShowsNoPaddingAndThePlainSize() {
        // the adapter makes the view for the first header of the layout and binds the second one on it, as a list
        // does when it recycles a view
        TextHeaderItem upNext = new TextHeaderItem("Up next").withPadding(true).withLargeText(true);
        FlexibleAdapter<IFlexible<?>> adapter = new FlexibleAdapter<>(Arrays.asList(upNext, new TextHeaderItem("Artists")));
        FrameLayout list = new FrameLayout(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_Tfs));
        float plainSize = ((TextView) LayoutInflater.from(list.getContext()).inflate(R.layout.content_header_text, list, false)
                .findViewById(R.id.tvTitle)).getTextSize();
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list, adapter.getItemViewType(0));
        View view = holder.itemView;
        TextView title = view.findViewById(R.id.tvTitle);
        adapter.onBindViewHolder(holder, 0);
        assertTrue(view.getPaddingTop() > 0 && title.getTextSize() > plainSize);

        adapter.onBindViewHolder(holder, 1);
        assertEquals("Artists", title.getText().toString());
        assertEquals(0, view.getPaddingTop());
        assertEquals(plainSize, title.getTextSize(), 0f);
    }
}
