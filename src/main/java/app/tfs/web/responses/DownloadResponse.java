/*
 * Holds an id and a url from one response. Both start null.
 */
package app.tfs.web.responses;

public class DownloadResponse {
    public Long id;
    public String url;
}
