package app.tfs.model;

/** One line of a song's lyrics. */
public class LyricLine {
    public String text;
}
