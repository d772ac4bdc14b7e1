/*
 * Builds and shows a long-press menu for a tile, choosing its entries from the tile's type, its
 * content type, the current playback queue and any downloaded copy. A click reaches onItemClicked,
 * which asks the media controller wrapper for the queue. The callback stores the queue and the
 * tile, then loadMenuItems looks up the downloaded copy and hands off to one of four builders.
 * Each builder reads the shared tile, queue and dlTile fields and returns ContextMenuItem entries
 * whose lambdas call back into the activity and return true. A ContextMenuDialog is shown only
 * when the list is non-empty, and the chainable setters change what those lambdas do later.
 */
package app.tfs.menu

import android.content.Intent
import android.text.TextUtils
import androidx.core.util.Consumer
import androidx.fragment.app.FragmentActivity
import app.res.ContextMenuDialog
import app.res.DescriptionDialog
import app.res.R
import app.tfs.activity.AbstractMediaActivity
import app.tfs.activity.ActivitySlideshow
import app.tfs.db.DbMain
import app.tfs.db.TileStore2
import app.dialog.fragment.ArtistFragment
import app.dialog.fragment.BaseFragment
import app.dialog.fragment.CollectionFragment
import app.dialog.fragment.DownloadedFragment
import app.dialog.fragment.PlaylistListFragment
import app.tfs.media.TfsMediaSource
import app.tfs.model.ContextMenuItem
import app.tfs.model.TfsTile
import app.arguments.putJsonArg
import analytics.Analytics
import config.AppFlags
import app.contentitems.ListItem
import app.network.GsonHolder
import app.media.controller.PlaybackQueue
import query.TileQueryBuilder
import app.screens.PlaylistFragment
import app.util.StringUtil

/**
 * The primary constructor casts the activity to AbstractMediaActivity, so any other
 * FragmentActivity fails with a ClassCastException as soon as it is constructed.
 */
class TileContextMenu(activity: FragmentActivity, fragment: BaseFragment? = null) {

    private val activity = activity as AbstractMediaActivity
    /**
     * Falls back to the activity's fragment host when no fragment is given; if that host is not a
     * BaseFragment this stays null, and every navigateTo call below, made through ?., then does
     * nothing.
     */
    private var fragment: BaseFragment? = fragment ?: this.activity.getFragmentHost() as? BaseFragment
    /**
     * Read once at construction from NetworkMonitor.isConnected, so a menu object kept across a
     * connectivity change keeps the old value for every builder and action.
     */
    private val hasAccount = NetworkMonitor.isConnected

    private var showSheet = false
    private var autoPlay = false
    /**
     * Set only inside the queue callback in observeCollection; while it is null every builder
     * returns an empty list and the content-type getters are all false.
     */
    private var tile: TfsTile? = null
    /**
     * Snapshot of the queue from the same callback; builders use it to choose between a next/last
     * pair and a single play entry.
     */
    private var queue: PlaybackQueue? = null
    /**
     * Downloaded copy of the tile for the current profile, filled by loadMenuItems before any
     * builder runs; null means no stored copy.
     */
    private var dlTile: TfsTile? = null

    /**
     * Secondary constructor that takes its activity from the fragment, so the fragment must
     * already be attached or requireActivity throws.
     */
    constructor(frag: BaseFragment) : this(frag.requireActivity(), frag)

    /**
     * Returns this for chaining; the value is read only when "add to playlist" is tapped, where it
     * closes the open menu and is passed on to the playlist picker.
     */
    fun setShowSheet(showSheet: Boolean): TileContextMenu {
        this.showSheet = showSheet
        return this
    }

    /**
     * Feeds isUnrestricted, which each play lambda reads when it runs, so a change made after the
     * menu is shown still affects later taps.
     */
    fun setAutoPlay(autoPlay: Boolean): TileContextMenu {
        this.autoPlay = autoPlay
        return this
    }

    /**
     * Items that are not a TfsTile are ignored, so no queue lookup and no menu happen for them.
     */
    fun onItemClicked(item: ListItem?) {
        if (item is TfsTile) {
            observeCollection(item)
        }
    }

    /**
     * Entries are added in this order: edit/delete, shuffle, play, library toggle, download
     * entries, then a share or copy-link entry.
     */
    private fun buildPlaylistMenu(): ArrayList<ContextMenuItem> {
        val items = ArrayList<ContextMenuItem>()
        val tile = this.tile ?: return items
        // When the current screen is a PlaylistFragment, edit switches it into edit mode in place
        // instead of navigating, and edit/delete are hidden while edit mode is already on.
        val fragment = fragment as? PlaylistFragment
        if (hasAccount && tile.isEditable && (fragment == null || !fragment.isEditModeOn)) {
            items.add(
                ContextMenuItem(
                    activity,
                    R.drawable.edit,
                    R.string.edit
                ) {
                    if (fragment != null) fragment.setEditMode()
                    else this@TileContextMenu.fragment?.navigateTo(
                        PlaylistFragment.newInstance(tile, false, true, null)
                    )
                    true
                }
            )
            items.add(
                ContextMenuItem(
                    activity,
                    R.drawable.round_delete_forever_24,
                    R.string.delete
                ) {
                    activity.confirmDeletePlaylist(this@TileContextMenu.fragment, tile)
                    true
                }
            )
        }
        // Playback entries need connectivity or a downloaded copy to play from.
        if (hasAccount || dlTile != null) {
            items.add(
                ContextMenuItem(
                    activity,
                    R.drawable.shuffle,
                    R.string.shuffle_play
                ) {
                    // The shuffle, next and last calls differ only in which of the second, third
                    // or fourth boolean is true; the first is false and the int is 0 throughout.
                    activity.playTileWithFallback(tile, false, true, false, false, 0, isUnrestricted)
                    true
                }
            )
            val queue = queue
            // A next/last pair is offered only when a queue exists, holds items and does not
            // already match this tile; for example a queue of five tracks from another album gives
            // two entries, while a null or empty queue gives one play entry.
            if (queue != null && queue.itemCount > 0 && !AbstractMediaActivity.isQueueMatching(queue, tile)) {
                items.add(
                    ContextMenuItem(
                        activity,
                        R.drawable.play_next_icon,
                        R.string.play_this_playlist_next
                    ) {
                        activity.playTileWithFallback(tile, false, false, true, false, 0, isUnrestricted)
                        true
                    }
                )
                items.add(
                    ContextMenuItem(
                        activity,
                        R.drawable.play_last_icon,
                        R.string.play_this_playlist_last
                    ) {
                        activity.playTileWithFallback(tile, false, false, false, true, 0, isUnrestricted)
                        true
                    }
                )
            } else {
                items.add(
                    ContextMenuItem(
                        activity,
                        R.drawable.round_play_arrow_24,
                        R.string.play_this_playlist
                    ) {
                        activity.playTileWithFallback(tile, false, false, true, false, 0, isUnrestricted)
                        true
                    }
                )
            }
        }
        // The library toggle is hidden for editable playlists, podcasts and video.
        if (hasAccount && !isPodcast && !isVideo && !tile.isEditable) {
            // An AI playlist always gets the add entry, even when it is already in the library.
            if (tile.isInLibrary && !tile.isAiPlaylist) {
                items.add(
                    ContextMenuItem(
                        activity,
                        R.drawable.folder_check,
                        if (AppFlags.IS_SOLO) R.string.remove_from_my_playlists
                        else R.string.remove_from_library
                    ) {
                        activity.updateInLibrary(this@TileContextMenu.fragment, tile, false)
                        true
                    }
                )
            } else {
                items.add(
                    ContextMenuItem(
                        activity,
                        R.drawable.folder_add,
                        if (AppFlags.IS_SOLO) R.string.add_to_my_playlists
                        else R.string.add_to_library
                    ) {
                        activity.updateInLibrary(this@TileContextMenu.fragment, tile, true)
                        true
                    }
                )
            }
        }
        // Download entries come after the library toggle and may add zero, one or two items.
        addDownloadItems(items)
        // Solo and family players get no link entry at all.
        if (!AppUtil.isSoloOrFamilyPlayer) {
            // A tile with a preview URL has that URL copied as is; otherwise a link is composed
            // from the content type, a playlist path segment and the tile id.
            if (tile.isPreviewUrl) {
                items.add(
                    ContextMenuItem(
                        activity,
                        R.drawable.outline_share_24,
                        R.string.share_playlist
                    ) {
                        StringUtil.copyToClipboard(activity, tile.previewUrl)
                        true
                    }
                )
            } else {
                items.add(
                    ContextMenuItem(
                        activity,
                        R.drawable.copy,
                        R.string.copy_link
                    ) {
                        StringUtil.copyToClipboard(
                            activity,
                            "https://music.player.example/app/" + tile.contentType + "/playlist/" + tile.id
                        )
                        true
                    }
                )
            }
        }
        return items
    }

    /**
     * Artist menu: shuffle popular songs, view artist, follow toggle, download all albums and copy
     * link, most of them hidden for podcasts.
     */
    private fun buildArtistMenu(): ArrayList<ContextMenuItem> {
        val items = ArrayList<ContextMenuItem>()
        val tile = this.tile ?: return items
        if (hasAccount && !isPodcast) {
            items.add(
                ContextMenuItem(
                    activity,
                    R.drawable.shuffle,
                    R.string.shuffle_play
                ) {
                    // Shuffle for an artist goes through the popular-songs loader rather than
                    // playTileWithFallback.
                    activity.loadArtistPopularSongs(tile, true)
                    true
                }
            )
        }
        // View artist works offline when a downloaded copy exists, because openTileDetails then
        // opens the downloaded screen instead.
        if (hasAccount || dlTile != null) {
            if (!isPodcast) items.add(
                ContextMenuItem(
                    activity,
                    R.drawable.artist_music,
                    R.string.view_artist
                ) {
                    openTileDetails(tile)
                    true
                }
            )
        }
        if (hasAccount && !isPodcast) {
            if (tile.isFollowed) {
                items.add(
                    ContextMenuItem(
                        activity,
                        R.drawable.double_check,
                        PlaceholderText(activity, R.string.following_x).replace("X", tile.title).render()
                    ) {
                        // The lambdas in this builder use the fragment field itself, which may be
                        // null.
                        activity.updateFollowed(fragment, tile, false)
                        true
                    }
                )
            } else {
                items.add(
                    ContextMenuItem(
                        activity,
                        R.drawable.add,
                        R.string.follow_artist
                    ) {
                        activity.updateFollowed(fragment, tile, true)
                        true
                    }
                )
            }
        }
        // Download all albums is offered only for the music content type.
        if (hasAccount && isMusic) {
            items.add(
                ContextMenuItem(
                    activity,
                    R.drawable.download,
                    R.string.download_all_albums
                ) {
                    activity.startDownloadAll(activity, fragment, tile, true)
                    true
                }
            )
        }
        if (!AppUtil.isSoloOrFamilyPlayer) {
            items.add(
                ContextMenuItem(
                    activity,
                    R.drawable.copy,
                    R.string.copy_link
                ) {
                    StringUtil.copyToClipboard(
                        activity,
                        "https://music.player.example/app/" + tile.contentType + "/artist/" + tile.id
                    )
                    true
                }
            )
        }
        return items
    }

    /**
     * Album menu; for podcast collections every play entry is skipped, as well as downloads and
     * artist links.
     */
    private fun buildAlbumMenu(): ArrayList<ContextMenuItem> {
        val items = ArrayList<ContextMenuItem>()
        val tile = this.tile ?: return items
        if (hasAccount || dlTile != null) {
            if (!isPodcast) {
                items.add(
                    ContextMenuItem(
                        activity,
                        R.drawable.shuffle,
                        R.string.shuffle_play
                    ) {
                        activity.playTileWithFallback(tile, false, true, false, false, 0, isUnrestricted)
                        true
                    }
                )

                val queue = queue
                // Same next/last rule as in the playlist menu, with album wording.
                if (queue != null && queue.itemCount > 0 && !AbstractMediaActivity.isQueueMatching(queue, tile)) {
                    items.add(
                        ContextMenuItem(
                            activity,
                            R.drawable.play_next_icon,
                            R.string.play_this_album_next
                        ) {
                            activity.playTileWithFallback(tile, false, false, true, false, 0, isUnrestricted)
                            true
                        }
                    )
                    items.add(
                        ContextMenuItem(
                            activity,
                            R.drawable.play_last_icon,
                            R.string.play_this_album_last
                        ) {
                            activity.playTileWithFallback(tile, false, false, false, true, 0, isUnrestricted)
                            true
                        }
                    )
                } else {
                    items.add(
                        ContextMenuItem(
                            activity,
                            R.drawable.round_play_arrow_24,
                            R.string.play_this_album
                        ) {
                            activity.playTileWithFallback(tile, false, false, true, false, 0, isUnrestricted)
                            true
                        }
                    )
                }
            }
        }
        // Unlike the playlist menu, which only changes the label under IS_SOLO, solo builds drop
        // the library toggle here entirely.
        if (!AppFlags.IS_SOLO && hasAccount && !isPodcast && !isVideo) {
            if (tile.isInLibrary) {
                items.add(
                    ContextMenuItem(
                        activity,
                        R.drawable.folder_check,
                        R.string.remove_from_library
                    ) {
                        activity.updateInLibrary(fragment, tile, false)
                        true
                    }
                )
            } else {
                items.add(
                    ContextMenuItem(
                        activity,
                        R.drawable.folder_add,
                        R.string.add_to_library
                    ) {
                        activity.updateInLibrary(fragment, tile, true)
                        true
                    }
                )
            }
        }
        if (hasAccount && !isPodcast && !isVideo) {
            items.add(
                ContextMenuItem(
                    activity,
                    R.drawable.add_to_playlist,
                    R.string.add_to_playlist
                ) {
                    // The picker is filtered by the tile's content type.
                    selectPlaylistFor(tile.contentType)
                    true
                }
            )
        }
        // Download entries are skipped for podcast collections but kept for video collections
        // here, although addDownloadItems itself returns at once for video.
        if (!isPodcast) addDownloadItems(items)
        val artists = tile.artists
        if (!artists.isNullOrEmpty() && !isPodcast) {
            items.add(
                ContextMenuItem(
                    activity,
                    R.drawable.artist_music,
                    if (artists.size == 1) R.string.view_artist
                    else R.string.view_artists
                ) {
                    showArtistChoices(tile, artists)
                    true
                }
            )
        }
        // Album art needs connectivity and a non-empty artwork value.
        if (hasAccount && !tile.artwork.isNullOrEmpty()) {
            items.add(
                ContextMenuItem(
                    activity,
                    R.drawable.outline_image_24,
                    activity.getString(R.string.view_album_art)
                ) {
                    val intent = Intent(activity, ActivitySlideshow::class.java)
                    // The slideshow arguments are serialised to JSON with the shared Gson under
                    // the "JSON_ARGUMENTS" key, which ActivitySlideshow must read back under the
                    // same key.
                    val argsIntent = intent.putJsonArg(
                        ActivitySlideshow.MyArgs(tile.artwork),
                        GsonHolder.getGson(),
                        "JSON_ARGUMENTS"
                    )
                    activity.startActivity(argsIntent)
                    true
                }
            )
        }
        if (!AppUtil.isSoloOrFamilyPlayer) {
            items.add(
                ContextMenuItem(
                    activity,
                    R.drawable.copy,
                    R.string.copy_link
                ) {
                    StringUtil.copyToClipboard(
                        activity,
                        "https://music.player.example/app/" + tile.contentType + "/collection/" + tile.id
                    )
                    true
                }
            )
        }
        return items
    }

    /**
     * Content menu for a single item: play entries, add to playlist, library toggle, episode
     * details, downloads, go to collection, artists and copy link.
     */
    private fun buildContentMenu(): ArrayList<ContextMenuItem> {
        val items = ArrayList<ContextMenuItem>()
        val tile = this.tile ?: return items
        val collection = tile.collection
        val queue = queue
        // Unlike the other builders, play entries here do not depend on connectivity or a
        // downloaded copy.
        if (queue != null && queue.itemCount > 0 && !AbstractMediaActivity.isQueueMatching(queue, tile)) {
            items.add(
                ContextMenuItem(
                    activity,
                    R.drawable.play_next_icon,
                    R.string.play_next
                ) {
                    // Play next wraps the tile in a one-item TfsMediaSource list, while play last
                    // sends the same list through playRecommendedItems.
                    activity.playMediaItems(activity, listOf(TfsMediaSource(activity, tile, false)), false, true)
                    true
                }
            )
            items.add(
                ContextMenuItem(
                    activity,
                    R.drawable.play_last_icon,
                    R.string.play_last
                ) {
                    activity.playRecommendedItems(activity, listOf(TfsMediaSource(activity, tile, false)), false, true)
                    true
                }
            )
        } else {
            items.add(
                ContextMenuItem(
                    activity,
                    R.drawable.round_play_arrow_24,
                    R.string.play
                ) {
                    // With no usable queue the single tile goes to playContentList with only the
                    // first boolean true.
                    activity.playContentList(listOf<TfsTile>(tile), true, false, false, false, 0)
                    true
                }
            )
        }
        if (hasAccount && !isPodcast && !isVideo) {
            items.add(
                ContextMenuItem(
                    activity,
                    R.drawable.add_to_playlist,
                    R.string.add_to_playlist
                ) {
                    selectPlaylistFor(tile.contentType)
                    true
                }
            )
        }
        // Podcasts keep the library toggle here, unlike in the album menu.
        if (!AppFlags.IS_SOLO && hasAccount && !isVideo) {
            if (tile.isInLibrary) {
                items.add(
                    ContextMenuItem(
                        activity,
                        R.drawable.folder_check,
                        R.string.remove_from_library
                    ) {
                        activity.updateInLibrary(fragment, tile, false)
                        true
                    }
                )
            } else {
                items.add(
                    ContextMenuItem(
                        activity,
                        R.drawable.folder_add,
                        R.string.add_to_library
                    ) {
                        activity.updateInLibrary(fragment, tile, true)
                        true
                    }
                )
            }
        }
        // Episode details are offered only for podcasts and only when connected.
        if (isPodcast && hasAccount) {
            items.add(
                ContextMenuItem(
                    activity,
                    R.drawable.info,
                    R.string.episode_details
                ) {
                    val description = tile.description
                    // An empty description shows no dialog, but the lambda still returns true like
                    // every other entry.
                    if (!TextUtils.isEmpty(description)) DescriptionDialog.newInstance(tile, description)
                        .show(activity.supportFragmentManager, "description_sheet")
                    true
                }
            )
        }
        addDownloadItems(items)
        // Going to the collection needs a collection with an id and is never offered for video.
        if (collection != null && collection.id != null && !isVideo) {
            // When the current screen is a collection, isSameCollection decides whether the link
            // would only reopen the same screen.
            val fragment = fragment as? CollectionFragment
            // Skip the link when the collection is already on screen
            if (hasAccount || dlTile != null) if (fragment == null || !fragment.isSameCollection(collection)) {
                items.add(
                    ContextMenuItem(
                        activity,
                        if (isPodcast) R.drawable.show_podcast else R.drawable.album,
                        if (isPodcast) R.string.go_to_podcast else R.string.go_to_album
                    ) {
                        this.fragment?.navigateTo(
                            CollectionFragment.newInstance(collection, isUnrestricted, false)
                        )
                        // The menu is closed after the navigation call.
                        activity.closeMenu()
                        true
                    }
                )
            }
        }
        val artists = tile.artists
        if (!artists.isNullOrEmpty() && !isPodcast) {
            val text: Int
            val icon: Int
            if (isPodcast) {
                text = if (artists.size == 1) R.string.view_creator
                else R.string.view_creators
                icon = R.drawable.artist_music
            } else {
                text = if (artists.size == 1) R.string.view_artist
                else R.string.view_artists
                icon = R.drawable.artist_music
            }
            // Singular or plural artist label as in the album menu; tapping shares the
            // single-artist shortcut.
            items.add(
                ContextMenuItem(activity, icon, text) {
                    showArtistChoices(tile, artists)
                    true
                }
            )
        }
        // The content link uses a content path segment and the tile id.
        if (!AppUtil.isSoloOrFamilyPlayer) {
            items.add(
                ContextMenuItem(
                    activity,
                    R.drawable.copy,
                    R.string.copy_link
                ) {
                    StringUtil.copyToClipboard(
                        activity,
                        "https://music.player.example/app/" + tile.contentType + "/content/" + tile.id
                    )
                    true
                }
            )
        }
        return items
    }

    /**
     * Adds download entries based on the stored copy's status: none or AI playlist gives Download,
     * "error" gives retry plus cancel, "requested" gives cancel, and any other status is treated
     * as downloaded.
     */
    private fun addDownloadItems(items: ArrayList<ContextMenuItem>) {
        if (isVideo) return
        val tile = this.tile ?: return
        val dlTile = dlTile
        var partial = false
        // Only playlists and collections load the stored copy's contents, which is needed before
        // isPartiallyDownloaded can be read.
        if (dlTile != null && (("playlist" == tile.type) || ("collection" == tile.type))) {
            TileStore2.loadContents(activity, dlTile, false)
            partial = dlTile.isPartiallyDownloaded
        }
        // AI playlists always get a plain Download entry, whatever their stored status.
        if (this.dlTile == null || tile.isAiPlaylist) {
            items.add(
                ContextMenuItem(
                    activity,
                    R.drawable.download,
                    R.string.download
                ) {
                    activity.downloadTile(fragment, tile, true)
                    true
                }
            )
        } else if ("error" == this.dlTile?.download_status) {
            items.add(
                ContextMenuItem(
                    activity,
                    R.drawable.download,
                    R.string.retry_download
                ) {
                    activity.downloadTile(fragment, tile, true)
                    true
                }
            )
            items.add(
                ContextMenuItem(
                    activity,
                    R.drawable.round_close_24,
                    R.string.cancel_download
                ) {
                    activity.confirmRemoveTile(tile)
                    true
                }
            )
        } else if ("requested" == this.dlTile?.download_status) {
            items.add(
                ContextMenuItem(
                    activity,
                    R.drawable.round_close_24,
                    R.string.cancel_download
                ) {
                    activity.confirmRemoveTile(tile)
                    true
                }
            )
        } else {
            if (partial) {
                // The shown tile is marked partially downloaded, and Download all is offered
                // before Delete download.
                tile.setPartiallyDownloaded(true)
                items.add(
                    ContextMenuItem(
                        activity,
                        R.drawable.download,
                        R.string.download_all
                    ) {
                        activity.downloadTile(fragment, tile, true)
                        true
                    }
                )
            }
            items.add(
                ContextMenuItem(
                    activity,
                    R.drawable.downloaded_white,
                    R.string.delete_download
                ) {
                    activity.confirmRemoveTile(tile)
                    true
                }
            )
        }
    }

    /**
     * Resolves the downloaded copy, picks a builder by tile type and shows the dialog; this must
     * run after tile and queue are set.
     */
    private fun loadMenuItems() {
        val profile = Analytics.profile.value
        // A missing analytics profile gives id -1 for the download lookup.
        val pid = if (profile == null) -1L else profile.id
        val t0 = this.tile ?: return
        // Downloaded copy of this tile for the current profile, if any
        dlTile = DbMain.Table.tiles.dao().findFirstByQuery(
            TfsTile::class.java, activity,
            TileQueryBuilder(t0, pid!!).build()
        )
        val items: ArrayList<ContextMenuItem>?
        items = when {
            "content" == t0.type ->
                buildContentMenu()
            "artist" == t0.type ->
                buildArtistMenu()
            "collection" == t0.type ->
                buildAlbumMenu()
            "playlist" == t0.type ->
                buildPlaylistMenu()
            else ->
                null
        }
        // An unknown tile type gives null and an empty build gives an empty list; in both cases no
        // dialog appears.
        if (items == null || items.isEmpty()) return
        ContextMenuDialog
            .newInstance(t0, items)
            .show(activity.supportFragmentManager, "context_menu")
    }

    /**
     * The tile is stored inside the callback together with the queue, so the menu appears only
     * once withQueue delivers, and both fields are already set when loadMenuItems reads them.
     */
    private fun observeCollection(tile: TfsTile) {
        activity.getMediaControllerWrapper().withQueue(
            Consumer<PlaybackQueue?> { queue: PlaybackQueue? ->
                this.queue = queue
                this.tile = tile
                loadMenuItems()
            }
        )
    }

    /**
     * Closes the menu first. Offline it opens the downloaded view for the tile; online it opens
     * the artist screen unless an ArtistFragment already shows that artist.
     */
    private fun openTileDetails(tile: TfsTile) {
        activity.closeMenu()
        if (!hasAccount) {
            fragment?.navigateTo(
                DownloadedFragment.create(tile)
            )
            return
        }
        val fragment = fragment as? ArtistFragment
        if (fragment == null || !fragment.isSameArtist(tile)) this.fragment?.navigateTo(
            ArtistFragment.newInstance(tile)
        )
    }

    /**
     * q is the content type to filter by; connectivity is read fresh here instead of using
     * hasAccount, and the menu's own tile and showSheet are passed to the picker.
     */
    private fun selectPlaylistFor(q: String) {
        if (showSheet) activity.closeMenu()
        val isOnline = NetworkMonitor.isConnected
        fragment?.navigateTo(
            PlaylistListFragment.newInstance(
                activity.getString(R.string.select_playlist),
                q,
                "latest",
                null,
                false,
                null,
                true,
                tile,
                true,
                isOnline,
                showSheet
            )
        )
    }

    /**
     * These getters read the current tile each time, so they are false while tile is null.
     */
    private val isMusic: Boolean get() = "music" == tile?.contentType
    private val isPodcast: Boolean get() = "podcast" == tile?.contentType
    private val isVideo: Boolean get() = "video" == tile?.contentType
    /**
     * True when offline or when autoPlay is set; for example, when offline it is true whatever
     * autoPlay holds.
     */
    private val isUnrestricted get() = !hasAccount || autoPlay

    /**
     * A null or empty list does nothing and one artist opens directly. Several artists open a
     * second context-menu dialog with one entry each, showing the artist's image and title over a
     * default user image, and the tile passed in goes to that dialog as well.
     */
    fun showArtistChoices(tile: TfsTile?, artists: List<TfsTile>?) {
        if (artists.isNullOrEmpty()) return
        if (artists.size == 1) {
            openTileDetails(artists[0])
            return
        }
        val items = ArrayList<ContextMenuItem>()
        for (t0 in artists) items.add(
            ContextMenuItem(
                activity,
                R.drawable.default_user_image, t0.image, t0.title
            ) {
                openTileDetails(t0)
                true
            }
        )
        ContextMenuDialog.newInstance(tile, items).show(activity.supportFragmentManager, "context_menu")
    }
}
