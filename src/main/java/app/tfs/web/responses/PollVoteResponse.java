/*
 * Holds a poll and a message from one response. Both start null.
 */
package app.tfs.web.responses;

import app.tfs.model.TfsPoll;

public class PollVoteResponse {
    public TfsPoll poll;
    public String message;
}
