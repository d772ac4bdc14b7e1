/*
 * Holds a single url string, which stays null until it is filled.
 */
package app.tfs.web.responses;

public class ControlCenterResponse {
    public String url;
}
