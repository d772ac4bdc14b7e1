package app.tfs.web.responses;

import app.tfs.model.TfsProfile;

/** A login: the token for later calls, the device id, the profile and its offline allowance. */
public class LoginResponse {
    public String token;
    public String device_id;
    public TfsProfile profile;
    public Integer max_offline_days;
    public String message;
}
