package app.tfs.db

import android.content.ContentValues
import android.content.Context
import app.tfs.db.DbMain.Table as DbTables
import app.tfs.model.TfsProfile
import app.tfs.model.TfsTile
import app.tfs.model.TfsTileChild
import app.tfs.download.AppDownloadManager
import events.LibraryEvents
import app.db.QueryBuilder
import app.db.QueryUtil
import app.util.DateUtil
import app.util.StringUtil
import java.util.Date

/**
 * Handles data tile storage operations
 */
object TileStore2 {
    /**
     *  Remove any tile_children of this parent whom are not in the given list of valid children
     **/
    private fun removeUnusedChildren(
        context: Context,
        parentTile: TfsTile,
        profiePid: Long,
        validChildren: ArrayList<Long?>?,
        removeAllButDirectDownloads: Boolean
    ) {
        //Delete old tile.children entries and unused tiles
        val query = QueryBuilder()
            .andWhereLongs("profile_id = ?", profiePid)
            .andWhereLongs("parent_id = ?", parentTile.id)
            .andWhereStrings("parent_type = ?", parentTile.type)

        // When validChildren is null or empty there is no NOT IN filter, so every child link of
        // this parent becomes a candidate for deletion.
        if (validChildren != null && validChildren.isNotEmpty()) {
            query.andWhereLongNotIn("child_id", validChildren)
        }

        val allChildren = DbTables.tile_children.dao().findAllByQuery(TfsTileChild::class.java, context, query)

        if (allChildren != null && allChildren.isNotEmpty()) {
            allChildren.forEach { child ->
                //Remove this parent's link to the child
                DbTables.tile_children.dao().deleteByQuery(context, QueryBuilder()
                    .andWhereLongs("profile_id = ?", profiePid)
                    .andWhereLongs("parent_id = ?", child.parent_id)
                    .andWhereStrings("parent_type = ?", child.parent_type)
                    .andWhereLongs("child_id = ?", child.child_id)
                    .andWhereStrings("child_type = ?", child.child_type))

                //Check if other parent tiles use this tile
                // If so, do not delete it
                val count = QueryBuilder()
                    .setColumns("count(_id)")
                    .fromTable("tile_children")
                    .andWhereLongs("child_id = ?", child.child_id)
                    .andWhereStrings(
                        "parent_id != ? OR parent_type != ?",
                        child.parent_id.toString(), child.parent_type
                    )
                    .andWhereLongs("profile_id = ?", profiePid)
                    .countRows(DbMain.requireInstance().readableDatabase)

                // This guard runs for every caller, so a child that another parent links is kept.
                if (count > 0) {
                    //another tile depends on this tile, don't delete it
                    return@forEach
                }

                //delete tile if needed
                val t = DbTables.tiles.dao().findFirstByQuery(
                    TfsTile::class.java, context,
                    QueryBuilder()
                        .fromTable("tiles")
                        .andWhereStrings("type = ?", "content")
                        .andWhereLongs("id = ?", child.child_id)
                        .andWhereLongs("profile_id = ?", profiePid)
                )

                // Only "content" tiles are looked up, so a child of any other type is never
                // deleted here.
                if (t != null) {
                    //Don't delete non-deliberately downloaded tiles
                    if(removeAllButDirectDownloads && StringUtil.toBoolean(t.was_directly_downloaded)){
                        return@forEach
                    }

                    removeTile(
                        context, t, profiePid, false, false
                    )
                }
            }
        }
    }

    // Remove a tile from download DB table.
    // Will remove any related model objects
    private fun removeTile(context: Context, tileIn: TfsTile, profiePid: Long, removeAllUnusedRelatives: Boolean, broadcastUpdate: Boolean) {
        // Any profile_id already on the tile is overwritten by the one passed in.
        tileIn.profile_id = profiePid
        if (tileIn.id == null) {
            throw IllegalStateException("ID required")
        }

        if (tileIn.type == null) {
            throw IllegalStateException("Type required")
        }

        val tilesModel = DbTables.tiles

        // The row is deleted before any reference count below runs, so those counts see only the
        // other tiles. A count of 0 then means nothing else still uses the artist, collection,
        // audio file or image.
        tilesModel.dao().deleteByQuery(context, QueryBuilder().andWhereLongs("profile_id = ?", profiePid)
                .andWhereLongs("id = ?", tileIn.id)
                .andWhereStrings("type = ?", tileIn.type))
        // This must run before the parent's link rows are deleted below, since those links are how
        // the children are found.
        if(removeAllUnusedRelatives && (tileIn.type == "playlist" || tileIn.type == "collection")){
            removeUnusedChildren(context, tileIn, profiePid, null, false)
        }

        /*******
         * Handle various cleanup scenarios based on tile type
         */
        if (tileIn.type == "content") {
            // Handle no longer linked to artist/collection artifacts
            // Remove if no longer referenced by ANY content items
            if(tileIn.artist_id != null) {
                var count = QueryBuilder()
                        .setColumns("count(_id)")
                        .andWhereLongs("artist_id = ?", tileIn.artist_id)
                        .andWhereLongs("profile_id = ?", profiePid)
                        .andWhereStrings("type = ?", "content")
                        .fromTable("tiles")
                        .countRows(DbMain.requireInstance().readableDatabase)

                // An artist tile is removed once no content tile of this profile names it.
                if (count <= 0) {
                    tilesModel.dao().deleteByQuery(context, QueryBuilder()
                            .andWhereLongs("id = ?", tileIn.artist_id)
                            .andWhereLongs("profile_id = ?", profiePid)
                            .andWhereStrings("type = ?", "artist"))
                }
            }

            if (tileIn.contentType == "podcast" && tileIn.collection_id != null) {
                val count = QueryBuilder()
                        .setColumns("count(_id)")
                        .andWhereLongs("collection_id = ?", tileIn.collection_id)
                        .andWhereLongs("profile_id = ?", profiePid)
                        .andWhereStrings("type = ?", "content")
                        .fromTable("tiles")
                        .countRows(DbMain.requireInstance().readableDatabase)
                // Only podcast collections are pruned by collection_id. Other parents are checked
                // through their links below.
                if (count <= 0) {
                    tilesModel.dao().deleteByQuery(context, QueryBuilder()
                            .andWhereLongs("id = ?", tileIn.collection_id)
                            .andWhereLongs("profile_id = ?", profiePid)
                            .andWhereStrings("type = ?", "collection"))
                }
            }

            //Handle no longer used parents (playlist, collection)
            // (do this after potential deletion of parent -- we want to leave playlists in
            //  correct state)
            DbTables.tile_children.dao().findAllByQuery(
                TfsTileChild::class.java, context,
                QueryBuilder()
                    .andWhereLongs("profile_id = ?", profiePid)
                    .andWhereLongs("child_id = ?", tileIn.id)
                    .andWhereStrings("child_type = ?", tileIn.type)
            ).forEach { t ->
                val tpar: TfsTile? = DbTables.tiles.dao().findFirstByQuery(
                    TfsTile::class.java, context,
                    QueryBuilder()
                        .andWhereLongs("id = ?", t.parent_id)
                        .andWhereStrings("type = ?", t.parent_type)
                        .andWhereLongs("profile_id = ?", profiePid)
                )

                // Loading with isDownloaded=false counts every remaining child row, not only
                // finished ones. A parent left with none is removed too.
                if (tpar != null) {
                    loadContents(context, tpar, isDownloaded = false)
                    if (tpar.contents == null || tpar.contents!!.size <= 0) {
                        removeTile(
                            context, tpar, profiePid,
                            removeAllUnusedRelatives = false, broadcastUpdate = false
                        )
                    }
                }
            }

            // Delete audio file
            val audioFile = AppDownloadManager.getAudioFile(context, tileIn)
            // This count has no profile filter, so a row with the same id under another profile
            // keeps the file.
            if (audioFile.exists() && QueryBuilder()
                    .setColumns("count(_id)")
                    .andWhereLongs("id = ?", tileIn.id)
                    .andWhereStrings("type = ?", "content")
                    .fromTable("tiles")
                    .countRows(DbMain.requireInstance().readableDatabase) <= 0
            ) {
                audioFile.delete()
            }
        }

        // Remove image, only if no other tiles reference it
        if (tileIn.img != null) {
            val imageFile = AppDownloadManager.getTileImageFile(context, tileIn)
            // This matches img across all tiles and profiles, so a shared image survives until its
            // last user is removed.
            if (imageFile.exists() && QueryBuilder().setColumns("count(_id)")
                    .andWhereStrings("img = ?", tileIn.img)
                    .fromTable("tiles")
                    .countRows(DbMain.requireInstance().readableDatabase) <= 0
            ) {
                imageFile.delete()
            }
        }


        //Handle no longer used children
        DbTables.tile_children.dao().deleteByQuery(
                context,
                QueryBuilder()
                        .andWhereLongs("profile_id = ?", profiePid)
                        .andWhereStrings("(parent_id = ? AND parent_type = ?)", tileIn.id.toString(), tileIn.type)
        )


        //Display item download status
        tileIn.download_status = null
        // These are cleared on the in-memory object only, so the published event shows the tile as
        // not downloaded.
        tileIn.download_date = null

        //Publish the update in a thread agnostic manner
        LibraryEvents.tileChanged(tileIn)

        //Publish globally (e.g. update list views), if desired
        if(broadcastUpdate) {
            LibraryEvents.subject().onNext(true)
        }

    }


    /*****
     * Delete tile from download DB table when no longer used
     */
    @JvmStatic
    fun deleteTile(context: Context, tile: TfsTile, profile: TfsProfile, removeAllUnusedRelatives: Boolean) {
        // Deletions started here always broadcast the global update.
        removeTile(context, tile, profile.id.toLong(), removeAllUnusedRelatives, true)
    }

    /**
     * Returns true if a tile is already in the db table
     */
    fun hasTile(tile: TfsTile, profilePid: Long, requireComplete: Boolean = false): Boolean {
        // content_type is part of the match, so a row with the same id but a different content
        // type counts as absent.
        val query = DbTables.tiles.selection()
            .andWhereLongs("profile_id = ?", profilePid)
            .andWhereStrings("type = ?", tile.type)
            .andWhereLongs("id = ?", tile.id)
            .andWhereStrings("content_type = ?", tile.contentType)

        if (requireComplete) {
            query.andWhereStrings(
                "download_status = ?", "complete"
            )
        }

        val count = QueryUtil.count(
            query.setColumns("_id").queryFrom(
                DbMain.requireInstance()
            )
        )

        return count > 0
    }

    /**
     * Loads the contents of the given tile if it is of parent type.  Otherwise, no-op
     */
    fun loadContents(
        context: Context,
        tile: TfsTile,
        isDownloaded: Boolean,
        limitOne: Boolean = false
    ): TfsTile {
        // Non-parent tiles are returned unchanged, and their contents are not touched.
        if (!listOf("playlist", "collection")
                .contains(tile.type)
        ) {
            return tile
        }
        var parentChildren: List<TfsTileChild>? = null
        val profileId = tile.getProfileId(context)


        //Load parent child links
        if(tile.contentType != "podcast" || tile.type != "collection") {
            val query = DbTables.tile_children.selection()
                .andWhereLongs("profile_id = ?", profileId)
                .andWhereLongs("parent_id = ?", tile.id)
                .andWhereStrings("parent_type = ?", tile.type)

            if(limitOne){
                query.setLimit(1)
            }

            parentChildren =
                QueryUtil.mapAll(query.orderBy("parent_order")
                    .queryFrom(DbMain.requireInstance()), ::TfsTileChild)
        }


        // Load children
        val tiles = ArrayList<TfsTile>()
        if (tile.type == "collection") {
            val query = DbTables.tiles.selection()
                    .andWhereLongs("profile_id = ?", profileId)
                    .andWhereLongs("collection_id = ?", tile.id)
                    .andWhereStrings("type = ?", "content")

            if (isDownloaded) {
                query
                    .andWhereStrings(
                        "download_status = ?",
                        "complete"
                    )
            }
            if(limitOne){
                query.setLimit(1)
            }

            tiles.addAll(
                QueryUtil.mapAll(query.orderBy("track_num")
                    .queryFrom(DbMain.requireInstance()), ::TfsTile)
            )
        } else {
            //NOTE: We need to paginate here, as Android enforces an upper limit to num args for sqlite query
            (parentChildren ?: emptyList()).chunked(100).forEach { children ->
                val query = DbTables.tiles.selection()
                    .andWhereLongs("profile_id = ?", profileId)
                    .andWhereLongIn("id", children.map { t -> t.child_id })
                    .andWhereStrings("type = ?", "content")

                if (isDownloaded) {
                    query.andWhereStrings(
                            "download_status = ?",
                            "complete"
                        )
                }

                tiles.addAll(QueryUtil.mapAll(query.queryFrom(DbMain.requireInstance()), ::TfsTile))
            }
        }

        if(tiles.size>1) {
            //Sort by parent child order first, then track num
            // NOTE! must use null check method to prevent some sort implementations from failing due to inconsistent sorting
            tiles.sortWith(Comparator { it1, it2 ->
                val childIdx1: Int? = (parentChildren?.indexOfFirst { t -> t.child_id == it1.id })
                val childIdx2: Int? = (parentChildren?.indexOfFirst { t -> t.child_id == it2.id })
                // indexOfFirst returns -1 for an id missing from the links, so such tiles sort
                // first. The track_num fallback applies only when parentChildren is null, as it is
                // for podcast collections.
                compareValues(childIdx1 ?: it1.track_num ?: 0, childIdx2 ?: it2.track_num ?: 0)
            })
        }

        tile.contents = ArrayList(tiles)

        // Mark playlist as partially downloaded, if applicable
        if ((tile.type == "playlist") || (tile.type == "collection" && tile.contentType != "podcast")) {
            // Example: 10 links with isDownloaded=true and 7 complete tiles gives true. With
            // limitOne both sides hold at most one entry.
            tile.isPartiallyDownloaded = (parentChildren == null || tiles.size < parentChildren.size)
        }

        return tile
    }

    /**
     * Updates a tile's UI dependent flags (in library, follow, subscribed)
     *
     */
    fun updateLibraryFlags(context: Context, tile: TfsTile, profile: TfsProfile) {
        val cv = ContentValues()
        cv.put("in_library", tile.isInLibrary)
        cv.put("subscribed", tile.isSubscribed)
        cv.put("followed", tile.isFollowed)

        val qb = QueryBuilder()
                .andWhereLongs("id = ?", tile.id)
                .andWhereStrings("type = ?", tile.type)
                .andWhereLongs("profile_id = ?", profile.id)

        // Only the three flag columns change. This is an update, so no row is created when none
        // matches.
        context.contentResolver.update(DbTables.tiles.uri, cv, qb.selection, qb.selectionArgs)
    }


    /***
     * Save link model between a parent and its children; optionally, also download and save all children as well
     */
    private fun saveChildLinks(context: Context, resultIn: TfsTile?, p: Long, downloadChildren: Boolean) {
        if (resultIn == null || resultIn.contents == null) {
            return
        }

        val validChidrenIds = ArrayList<Long?>()

        // Positions start at 1, so the first child gets parent_order 1.
        resultIn.contents!!.forEachIndexed { it1, it ->
            // Child positions are stored starting at 1
            val childLink = TfsTileChild(resultIn.type, resultIn.id, it.type, it.id, p, it1 + 1)

            // The link is keyed by both ends and the profile, so saving again refreshes the order
            // without adding a duplicate.
            DbTables.tile_children.dao().upsertByQuery(
                context, childLink,
                QueryBuilder()
                        .andWhereStrings("parent_type = ?", childLink.parent_type)
                        .andWhereLongs("parent_id = ?", childLink.parent_id)
                        .andWhereStrings("child_type = ?", childLink.child_type)
                        .andWhereLongs("child_id = ?", childLink.child_id)
                        .andWhereLongs("profile_id = ?", childLink.profile_id)
            )


            //Recurse for child saving, if required
            if (downloadChildren) {
                //When saving parent-child, we will inherit download settings of the parent (this is a minor HACK, find a better way later)
                saveTileWithParent(context, it, p, downloadContent = false, saveMetadataOnly = false, parentTile = resultIn)
                // Ids are collected only when children are saved. With empty contents the list
                // stays empty, which removes every child link, keeping only shared and directly
                // downloaded child tiles.
                validChidrenIds.add(it.id)
            }
        }

        if (downloadChildren) {
            //Delete old tile.children entries and unused tiles
            removeUnusedChildren(context, resultIn, p, validChidrenIds, true)
        }
    }

    /**
     * Inserts or updates TfsTile in DB
     * If downloadContent is specified, also starts the download of the tile's content
     * If saveMetadataOnly is specified, no ID is required and the tile is marked as complete.
     */
    private fun saveTileWithParent(context: Context, t: TfsTile, p: Long, downloadContent: Boolean, saveMetadataOnly: Boolean, parentTile: TfsTile?): TfsTile {
        t.profile_id = p

        if(t.id == null && !saveMetadataOnly){
            throw IllegalStateException("ID required")
        }

        if (t.type == null) {
            throw IllegalStateException("Type required")
        }

        // A parent with no length takes it from its contents, e.g. 12 children gives 12.
        if ((t.type == "collection" || t.type == "playlist") && t.length == null && t.contents != null) {
            t.length = t.contents!!.size.toLong()
        }

        var qb: QueryBuilder? = null
        var existingTile: TfsTile? = null
        if(t.id != null) {
            qb = QueryBuilder()
                    .andWhereLongs("id = ?", t.id)
                    .andWhereLongs("profile_id = ?", p)
                    .andWhereStrings("type = ?", t.type)
            existingTile = DbTables.tiles.dao().findFirstByQuery(TfsTile::class.java, context, qb)
        }


        // The check runs before anything is written, so a tile with sync_status 1 is left
        // untouched.
        if(existingTile?.sync_status != null && existingTile.sync_status == 1){
            throw IllegalStateException("Unsynced changes")
        }

        //Update flags in case caller did not for us
        t.was_directly_downloaded = downloadContent || (existingTile!= null && StringUtil.toBoolean(existingTile.was_directly_downloaded))
        t.sync_status = 0


        //If loading a partially downloaded Tile, download all the tiles files in the background to ensure playback
        if (downloadContent && t.isPartiallyDownloaded) {
            t.was_directly_downloaded = true
            // This changes only the loaded copy. The "complete" check below then fails, so the
            // tile is marked "requested" again even if it was already complete.
            existingTile?.download_status = "requested"
        }
        else if(existingTile != null && existingTile.download_status == "error"){
            //Since there is no is_download_error flag,
            // we can assume any existing error tile modal with all contents retreieved (metadata) was kept for showing the failed download state
            // ... but it was not kept because the user wanted to download it
            t.was_directly_downloaded = existingTile.was_directly_downloaded
        }

        // A completed download keeps its original status and date.
        if (existingTile != null && existingTile.download_status == "complete") {
            t.download_status = existingTile.download_status
            t.download_date = existingTile.download_date
        }
        else {
            //If downloading tile just for later viewing (no explicit action by user to download for offline listening), mark as of requested
            t.download_status = "requested"
            // Artist tiles are marked complete at once.
            if (StringUtil.safeEquals(t.type, "artist")) {
                t.download_status = "complete"
            }

            // Children saved through a parent take its date, so one batch shares a single
            // download_date.
            if (parentTile?.download_date != null) {
                t.download_date = parentTile.download_date
            } else {
                t.download_date = DateUtil.createDateTimeFormat().format(Date())
            }
        }


        //Metadata-only saves are marked as complete
        if (saveMetadataOnly) {
            // A metadata-only save ends as complete whatever the status was before.
            t.download_status = "complete"
        }

        t.download_failed_count = 0

        //Note that, if it throws error, it does so before saving to DB
        val tilesModel = DbTables.tiles
        if(qb == null){
            tilesModel.dao().insert2(context, t)
            // When no id was supplied, one is made from the new row's _id with the sign flipped,
            // e.g. _id 42 gives id -42. It is written back in a second save so that later lookups
            // by id find this row.
            t.id = t._id.toLong() * -1L
            tilesModel.dao().save(context, t)
        }
        else {
            tilesModel.dao().upsertByQuery(context, t, qb)
        }

        if(t.type == "playlist" || t.type == "collection") {
            // Links are written after the parent row, and children are downloaded only when the
            // parent is.
            saveChildLinks(context, t, p, downloadContent)
        }

        // If tile has artist information, save the artist now
        if (t.type == "content" && t.artist_id != null && t.artists != null && t.artists!!.size > 0) {
            t.artists!!.forEach {
                // Only the artist whose id equals artist_id is saved. An artist row that already
                // exists is not overwritten.
                if (StringUtil.safeEquals(t.artist_id, it.id)) {
                    val tt = it
                    it.type = "artist"
                    tt.contentType = t.contentType
                    if (!hasTile(tt, p)) {
                        //Must believe caller knows what they're doing :(
                        saveTile(context, tt, p, downloadContent = false, saveMeta = false)
                    }
                }
            }
        }

        // Save the collection tile, if one exists
        // (Desired for slider display, contains additional metadata that is not embedded i.e desc)
        if(t.type == "content" && t.collection_id != null
            && (parentTile == null || parentTile.type != "collection" || !StringUtil.safeEquals(parentTile.id, t.collection_id))){
            // This is skipped when the parent being saved is this same collection.
            val tt = t.getCollection(true)
            tt.type = "collection"
            tt.contentType = t.contentType

            if (!hasTile(tt, p)) {
                //Must believe caller knows what they're doing :(
                saveTile(context, tt, p, downloadContent = false, saveMeta = false)
            }
        }

        //Next, take action based upon whether we should download content, whether for display or for "download now"
        if (downloadContent) {
            // A parent downloads its contents; a tile without contents downloads itself.
            if(t.contents != null && t.contents!!.isNotEmpty()){
                AppDownloadManager.startDownload(context, t.contents!!)
            }
            else{
                AppDownloadManager.startDownload(context, listOf(t))
            }
        }

        return t
    }

    /**
     * Convenience function for overload with null parentTile
     */
    fun saveTile(context: Context, tile: TfsTile, p: Long, downloadContent: Boolean, saveMeta: Boolean) = saveTileWithParent(
        context,
        tile,
        p,
        downloadContent,
        saveMeta,
        parentTile = null
    )
}
