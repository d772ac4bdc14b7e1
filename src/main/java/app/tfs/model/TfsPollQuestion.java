package app.tfs.model;

import java.util.List;

/** One question of a poll: its answer options and how many of them may be chosen. */
public class TfsPollQuestion {
    public String code;
    public String text;
    public int minimum = 1;
    public int maximum = 1;
    public List<TfsPollOption> options;
}
