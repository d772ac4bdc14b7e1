package app.tfs.web.responses;

import java.util.ArrayList;

/** One page of a list, with where it stands in the whole list. */
public class PagedResponse<T> {
    public ArrayList<T> data;
    public TfsMetadata meta;
}
