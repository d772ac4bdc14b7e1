package app.tfs.migrations.model;

/** The login the legacy app kept: its token, offline allowance and profile. */
public class PersistRootUser {
    public String token;
    public Integer maxOfflineDays;
    public Profile profile;

    public static class Profile {
        public Long id;
        public Long user_id;
        public String name;
        public String avatar_url;
        public Integer pin_required;
    }
}
