/*
 * Holds a list of profiles and a message. The list starts null, not empty.
 */
package app.tfs.web.responses;

import java.util.ArrayList;
import app.tfs.model.TfsProfile;

public class ProfilesForLoginResponse {
    public ArrayList<TfsProfile> profiles;
    public String message;
}
