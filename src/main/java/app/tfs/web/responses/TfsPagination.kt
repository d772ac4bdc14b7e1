package app.tfs.web.responses

import com.google.gson.annotations.SerializedName

class TfsPagination {
    var total: Int = 0
    var count: Int = 0
    @SerializedName("per_page") var perPage: Int = 0
    @SerializedName("current_page") var currentPage: Int = 0
    @SerializedName("total_pages") var totalPages: Int = 0
}
