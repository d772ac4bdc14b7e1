package app.tfs.model;

/** An answer option of a poll question, shown as the content it stands for. */
public class TfsPollOption {
    public Long id;
    public TfsTile entity;
}
