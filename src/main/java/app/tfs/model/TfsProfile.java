package app.tfs.model;

/** A profile of the account: the listener the app acts for. */
public class TfsProfile {
    public Long id;
    public Long user_id;
    public String name;
    public String img;
    public TfsPhoto image;
    public String url;
    public boolean pin_required;
    public Integer max_offline_days;
    public String download_audio_path;
    public String download_image_path;
    public Allowed allowed;

    /** Which sections this profile may use. */
    public static class Allowed {
        public Boolean music;
        public Boolean podcast;
    }

    public String getIdentifier() {
        return "profile_" + id;
    }
}
