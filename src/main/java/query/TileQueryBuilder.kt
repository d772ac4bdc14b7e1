package query

import app.db.QueryBuilder
import app.tfs.model.TfsTile

/** Selects the stored copy of one tile for one profile. */
class TileQueryBuilder(private val id: Long?, private val type: String?, private val profileId: Long) {
    constructor(tile: TfsTile, profileId: Long) : this(tile.id, tile.type, profileId)

    fun build(): QueryBuilder = QueryBuilder().fromTable("tiles")
        .andWhere("id=? AND type=? AND profile_id=?", QueryBuilder.stringsToList(id.toString(), type, profileId.toString()))
}
