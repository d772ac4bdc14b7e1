package app.tfs.model;

import java.util.ArrayList;

/** A category featured on a home screen, with its content. */
public class TfsFeaturedCategory {
    public TfsTile category;
    public ArrayList<TfsTile> data;
}
