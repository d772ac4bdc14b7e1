/*
 * Holds only a message string, which stays null when unset.
 */
package app.tfs.web.responses;

public class MessageResponse {
    public String message;
}
