/*
 * Page counters, each starting at zero. The @SerializedName fields map snake_case keys onto
 * camelCase names.
 */
package app.tfs.web.responses;

import com.google.gson.annotations.SerializedName;

public class TfsPagination {
    public Integer total = 0;
    public int count = 0;
    @SerializedName("per_page") public Integer perPage = 0;
    @SerializedName("current_page") public Integer currentPage = 0;
    @SerializedName("total_pages") public Integer totalPages = 0;
}
