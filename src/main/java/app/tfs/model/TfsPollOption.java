package app.tfs.model;

/** An answer option of a poll question, shown as the content it stands for. */
public class TfsPollOption {
    public String id;
    public Boolean selected;
    public TfsTile entity;
}
