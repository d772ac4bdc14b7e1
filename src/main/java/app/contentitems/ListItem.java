package app.contentitems;

import app.tfs.model.TfsPhoto;

/** Content shown as a row or a card: a tile or a banner. */
public interface ListItem {
    String getType();

    Long getId();

    String getIdentifier();

    String getTitle();

    String getSubtitle();

    TfsPhoto getImage();

    String getDownloadStatus();

    /** What a list does with a tap on an item and with its menu (or long press). */
    interface ContentActionListener {
        void onContentClick(ListItem item, int position);

        void onContentLongClick(ListItem item, int position);
    }
}
