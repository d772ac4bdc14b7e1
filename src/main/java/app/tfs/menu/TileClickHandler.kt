/*
 * Routes a tapped list item either to a new screen or to an action on the hosting activity. Tiles
 * dispatch on their type string. Content, poll and rewind tiles call into the activity, and are
 * silently skipped when it is not an AbstractMediaActivity; the other types navigate to a fragment
 * through frag.navigateTo. Banners hand their url, joined to a fixed base address, to the
 * activity. Unknown tile types and other item kinds do nothing.
 */
package app.tfs.menu

import app.contentitems.ListItem
import app.defaults.Request2
import app.screens.PlaylistFragment
import app.res.R
import app.tfs.activity.AbstractMediaActivity
import app.tfs.db.DbMain
import app.dialog.fragment.ArtistFragment
import app.dialog.fragment.CategoryFragment
import app.dialog.fragment.CollectionFragment
import app.dialog.fragment.DownloadedFragment
import app.dialog.fragment.FragmentCollectionList
import app.tfs.model.TfsBanner
import app.tfs.model.TfsTile
import config.AppFlags
import query.TileQueryBuilder

object TileClickHandler {

    fun handleTileClick(frag: Request2, item: ListItem?, isDownloaded: Boolean, alphaSort: Boolean){

        if(item is TfsTile){
            // offline: treat the tile as downloaded when it is stored for the current profile
            val isDownloaded = isDownloaded || (!NetworkMonitor.isConnected && item.let { tile ->
                frag.context?.let { context ->
                    DbMain.Table.tiles.dao().findFirstByQuery(TfsTile::class.java, context,
                        TileQueryBuilder(tile, tile.getProfileId(context).toLong()).build())
                }
            }?.let { true } ?: false)
            // The widened isDownloaded shadows the parameter, and only the artist, playlist and
            // collection branches read it. With no context, the offline lookup is skipped and the
            // flag stays as passed in.
            when(item.type){
                "content" -> {
                    (frag.activity as? AbstractMediaActivity)?.playContentTile(item)
                }
                "artist" -> {
                    // Downloaded copies take priority over the alphabetical album list, which
                    // takes priority over the regular artist screen. The alphabetical list is
                    // titled "<albums> - <artist title>" and scoped by the artist's id and title.
                    if(isDownloaded){
                        frag.navigateTo(DownloadedFragment.create(item))
                    }else if(alphaSort){
                        frag.navigateTo(FragmentCollectionList.MyArgs("${frag.getString(R.string.albums)} - ${item.title}", item.contentType, "alpha", null, item.id, item.title, null, true, true, true).openFragment())
                    }else {
                        frag.navigateTo(ArtistFragment.newInstance(item))
                    }
                }
                "playlist" -> {
                    frag.navigateTo(PlaylistFragment.newInstance(item, isDownloaded, false, null))
                }
                "category" -> {
                    // Solo builds show a category as a collection list sorted "popular" and scoped
                    // by the category id, in place of CategoryFragment.
                    if (AppFlags.IS_SOLO){
                        frag.navigateTo(FragmentCollectionList.MyArgs(item.title, item.contentType, "popular", item.id, null, null, null, null, true, true).openFragment())
                    }else {
                        frag.navigateTo(CategoryFragment.newInstance(item))
                    }
                }
                "poll" -> {
                    (frag.activity as? AbstractMediaActivity)?.loadPollById(item.id?.toString())
                }
                "rewind" -> {
                    (frag.activity as? AbstractMediaActivity)?.loadRewind(item.contentType, item.id?.toString())
                }
                "collection" -> {
                    frag.navigateTo(CollectionFragment.newInstance(item as TfsTile, isDownloaded, alphaSort))
                }
            }
        }

        // This is checked independently of the tile branch. A null url ends the method. A leading
        // slash is stripped so the join has a single slash: "/a/b" is appended as "a/b".
        if(item is TfsBanner){
            val url = item.url ?: return
            (frag.activity as? AbstractMediaActivity)?.handleUriString("https://music.example/"+url.removePrefix("/"))
        }
    }
}
