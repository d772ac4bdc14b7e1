package app.tfs.model;

import java.util.List;

/** A poll: its questions and whether this profile may (still) vote. */
public class TfsPoll {
    public String id;
    public String title;
    public boolean can_vote = false;
    public List<TfsPollQuestion> questions;
}
