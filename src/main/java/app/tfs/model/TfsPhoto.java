package app.tfs.model;

import android.content.Context;

import app.util.ViewUtil;

/** An image in two sizes from the server, or a downloaded file (file, onlyFile). */
public class TfsPhoto {
    public String small;
    public String large;
    public String color;
    public String file;
    public boolean onlyFile;

    public String getSmall() {
        return small;
    }

    public String getLarge() {
        return large;
    }

    public String getFile() {
        return file;
    }

    public boolean isOnlyFile() {
        return onlyFile;
    }

    /** The large image on tablets, the small one elsewhere; either when the other is missing. */
    public String getBest(Context context) {
        boolean tablet = ViewUtil.isTablet(context);
        String first = tablet ? large : small;
        return first != null ? first : (tablet ? small : large);
    }
}
