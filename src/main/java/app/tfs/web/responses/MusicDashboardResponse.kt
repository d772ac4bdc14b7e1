package app.tfs.web.responses

import app.tfs.model.TfsBanner
import app.tfs.model.TfsFeaturedCategory
import app.tfs.model.TfsTile

/** The rows of a home screen. */
class MusicDashboardResponse {
    var banners: ArrayList<TfsBanner>? = null
    var featured: ArrayList<TfsFeaturedCategory>? = null
    var newest: ArrayList<TfsTile>? = null
    var next: ArrayList<TfsTile>? = null
    var releases: ArrayList<TfsTile>? = null
    var trending: ArrayList<TfsTile>? = null
    var popular: ArrayList<TfsTile>? = null
    var myPlaylists: ArrayList<TfsTile>? = null
    var playlists: ArrayList<TfsTile>? = null
    var newAlbums: ArrayList<TfsTile>? = null
    var newSingles: ArrayList<TfsTile>? = null
    var newStories: ArrayList<TfsTile>? = null
    var newArtists: ArrayList<TfsTile>? = null
    var recent: ArrayList<TfsTile>? = null
    var categories: ArrayList<TfsTile>? = null
    var continueWatching: ArrayList<TfsTile>? = null
    var artists: ArrayList<TfsTile>? = null
}
