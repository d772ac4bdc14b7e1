/*
 * Wraps the pagination details. The pagination field starts null.
 */
package app.tfs.web.responses;

public class TfsMetadata {
    public TfsPagination pagination;
}
