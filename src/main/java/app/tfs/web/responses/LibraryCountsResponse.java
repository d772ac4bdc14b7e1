package app.tfs.web.responses;

import java.util.ArrayList;
import app.tfs.model.TfsTile;

/** How many items of each kind the library holds, with the newest and the next-up items. */
public class LibraryCountsResponse {
    public LibraryCountsResponseInner counts;
    public ArrayList<TfsTile> latest;
    public ArrayList<TfsTile> next;

    public static class LibraryCountsResponseInner {
        public Integer content;
        public Integer collection;
        public Integer artist;
        public Integer playlist;
        public Integer subscribed;
        public Integer progress;
    }
}
