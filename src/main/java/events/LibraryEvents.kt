package events

import android.content.Context
import app.tfs.db.DbMain
import app.tfs.db.TileStore2
import app.tfs.model.TfsTile
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject
import io.reactivex.rxjava3.subjects.Subject
import query.TileQueryBuilder

/**
 * Announces changes to the library and to stored tiles: the library as a whole (true when it
 * changed), single tiles, and their download status.
 */
object LibraryEvents {
    private val libraryChanges: Subject<Boolean> = PublishSubject.create<Boolean>().toSerialized()
    private val tiles: Subject<TfsTile> = PublishSubject.create<TfsTile>().toSerialized()
    private val downloadStatus: Subject<TfsTile> = PublishSubject.create<TfsTile>().toSerialized()

    @JvmStatic
    fun subject(): Subject<Boolean> = libraryChanges

    @JvmStatic
    fun observe(): Observable<Boolean> = libraryChanges

    @JvmStatic
    fun tileChanged(tile: TfsTile) {
        tiles.onNext(tile)
    }

    /** A tile's library flags changed: announces the tile and a change of the library. */
    @JvmStatic
    fun postChanged(tile: TfsTile) {
        tiles.onNext(tile)
        libraryChanges.onNext(true)
    }

    @JvmStatic
    fun tilesChanged(list: Collection<TfsTile>) {
        list.forEach { tiles.onNext(it) }
    }

    @JvmStatic
    fun postDownloadStatus(tile: TfsTile) {
        downloadStatus.onNext(tile)
    }

    /** Later versions of the given tile, as they are announced. */
    fun tileUpdates(context: Context, tile: TfsTile, isDownloading: Boolean): Observable<TfsTile> =
        tiles.filter { it.id == tile.id && it.type == tile.type }

    /** The download status of the given tile each time it changes. */
    fun downloadStatusUpdates(context: Context, tile: TfsTile): Observable<String> =
        downloadStatus.filter { it.id == tile.id && it.type == tile.type }.map { it.download_status ?: "" }

    /**
     * The stored copy of the tile now (with its stored contents) and again after each change to it;
     * a tile that is not stored is given as announced.
     */
    @JvmStatic
    fun loadTile(context: Context, tile: TfsTile, isDownloaded: Boolean): Observable<TfsTile> =
        tileUpdates(context, tile, false).map { listOf(it) }.startWithItem(emptyList()).flatMap { announced ->
            val stored = DbMain.Table.tiles.dao().findFirstByQuery(TfsTile::class.java, context,
                TileQueryBuilder(tile, tile.getProfileId(context)).build()) as TfsTile?
            Observable.fromIterable(listOfNotNull(stored?.let { TileStore2.loadContents(context, it, isDownloaded) } ?: announced.firstOrNull()))
        }
}
