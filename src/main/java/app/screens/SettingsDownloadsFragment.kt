/*
 * Builds the downloads settings list, keeps its stats card current, and runs the update, cancel
 * and clear actions. A FlexibleAdapter shows a StatsItem followed by three SettingsItem rows.
 * reloadStats counts rows of the tiles table for the active profile on the IO dispatcher, builds a
 * multi-line summary, and passes it with a free-space figure to the StatsItem on the main thread.
 * Cancel and clear each ask for confirmation first, then run a Completable from MyApp, showing the
 * activity's loading state until it ends and reloading the stats either way. The update row
 * follows DownloadUpdater.runningStatus, and the downloading flag makes a completion toast appear
 * only after an update that was seen running ends.
 */
package app.screens

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.res.MyApp
import app.res.R
import app.tfs.activity.BaseActivity
import app.tfs.db.DbMain
import app.dialog.fragment.BaseFragment
import app.tfs.model.TfsProfile
import app.tfs.web.error.ApiError
import app.ui.binding.SettingsNewBinding
import config.AppFlags
import analytics.Analytics
import app.contentitems.SettingsItem
import app.contentitems.StatsItem
import app.tfs.download.DownloadUpdater
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.CompletableObserver
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.tfs.menu.OfflineDaysHelper
import app.tfs.menu.PlaceholderText
import app.tfs.menu.StorageInfo
import app.db.QueryBuilder
import java.util.Locale
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible

/**
 * Settings screen listing download stats plus update, cancel and clear actions. The stats are
 * polled while the fragment's view is alive.
 */
class SettingsDownloadsFragment : BaseFragment() {

    companion object

    /**
     * Assigned in onCreateView and read in onViewCreated, so it must not be touched before the
     * view is created.
     */
    private lateinit var viewBinding: SettingsNewBinding

    /**
     * Both items are kept so that reloadStats and the runningStatus observer can change the rows
     * after the adapter is built; they stay null until onViewCreated runs.
     */
    private var statsItem: StatsItem? = null
    private var updateItem: SettingsItem? = null

    override fun getTitle(context: Context): String {
        return context.getString(R.string.downloads)
    }

    override fun getScreenName(): String {
        return "FragmentSettingsNewDownloads"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToParent is false because the fragment framework adds the returned root view to
        // the container itself.
        viewBinding = SettingsNewBinding.inflate(inflater, container, false)
        setupToolbar(viewBinding.toolbar, showMenu = true)
        viewBinding.tvSubtitle.setText(R.string.downloads)
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewBinding.recyclerView.layoutManager = LinearLayoutManager(requireContext())

        val items = ArrayList<IFlexible<*>>()

        // The StatsItem is created here with no text; reloadStats fills it in later through
        // statsItem.
        val offlineDaysHelper = StatsItem()
        items.add(offlineDaysHelper)
        statsItem = offlineDaysHelper

        updateItem = SettingsItem(
                "update_downloads",
                R.string.update_downloads,
                iconRes = R.drawable.settings_icon_update_downloads,
                subtitle = getString(R.string.update_downloads_summary),
                clickListener = View.OnClickListener {
                    ensureAccessGranted()
                }
        )
        // The non-null assertion holds because updateItem was assigned in the statement just
        // above.
        items.add(updateItem!!)

        items.add(SettingsItem(
                "cancel_pending_downloads",
                R.string.cancel_pending_downloads,
                iconRes = R.drawable.settings_icon_cancel,
                subtitle = getString(R.string.cancel_all_downloads_in_progress),
                clickListener = View.OnClickListener {
                    // Passing false makes the method show a confirmation dialog first; the
                    // dialog's OK button calls it again with true.
                    startCancelDownloads(false)
                }
        ))
        items.add(SettingsItem(
                "clear_downloads",
                R.string.clear_all_downloads,
                iconRes = R.drawable.settings_icon_delete,
                subtitle = getString(R.string.delete_all_downloads_from_device),
                clickListener = View.OnClickListener {
                    // Same two-step flow as cancel: false opens the dialog, and OK calls back with
                    // true to wipe the downloads.
                    clearAllDownloads(false)
                }
        ))
        val adapter = FlexibleAdapter(items)
        viewBinding.recyclerView.adapter = adapter


        // One immediate load fills the card now, instead of leaving it empty for the first 5000 ms
        // delay of the loop below.
        reloadStats()
        // Refreshes the stats every 5000 ms for as long as the view's lifecycleScope is active, so
        // the loop ends when the view is destroyed and starts again when the view is recreated.
        viewLifecycleOwner.lifecycleScope.launch {
            while (true) {
                delay(5000)
                reloadStats()
            }
        }

        // The observer is bound to viewLifecycleOwner, so it stops with the view. A true value
        // disables the update row and marks downloading; false or null enables the row again. For
        // example, the sequence true then false shows the toast once, while a first value of false
        // shows nothing because downloading is still false.
        DownloadUpdater.runningStatus.observe(viewLifecycleOwner, {
            if (it == true) {
                updateItem?.setEnabled(false)
                updateItem?.setSubtitle(getString(R.string.updates_in_progress_summary))
                downloading = true
            } else {
                updateItem?.setEnabled(true)
                updateItem?.setSubtitle(getString(R.string.update_downloads_summary))
                if (downloading) {
                    Toast.makeText(context, R.string.updates_complete, Toast.LENGTH_SHORT).show()
                    downloading = false
                }
            }
            // refresh makes the adapter redraw the row, so the new enabled state and subtitle
            // become visible.
            updateItem?.refresh()
        })

    }

    /**
     * A fragment field and not view state, so it keeps its value while the view is destroyed and
     * recreated within the same fragment instance.
     */
    private var downloading = false

    private fun startCancelDownloads(areYouSure: Boolean) {
        if (!areYouSure) {
            AlertDialog.Builder(requireContext())
                    .setTitle(R.string.cancel_pending_downloads_title)
                    .setMessage(R.string.cancel_pending_downloads_msg)
                    .setPositiveButton(android.R.string.ok) { _, _ -> startCancelDownloads(true) }
                    .setNegativeButton(android.R.string.cancel, null)
                    .show()
        } else {
            // The work runs on the io scheduler and results are observed on the main thread, so
            // setLoading and reloadStats run on the UI thread.
            MyApp.fromContext(requireContext())
                    .stopAndResumeDownloads()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : CompletableObserver {

                        override fun onSubscribe(d: Disposable) {
                            // The Disposable goes to addDisposable before anything else. The cast
                            // requires the host activity to be a BaseActivity.
                            addDisposable(d)
                            val activity: BaseActivity = getActivity() as BaseActivity
                            activity.setLoading(true)
                        }

                        override fun onComplete() {
                            (getActivity() as BaseActivity).setLoading(false)
                            reloadStats()
                        }

                        override fun onError(e: Throwable) {
                            (getActivity() as BaseActivity).setLoading(false)
                            // The failure is wrapped in ApiError and shown as a dialog; the stats
                            // are still reloaded so the card reflects whatever state the downloads
                            // were left in.
                            val error = ApiError(e).forOnline(false)
                            error.handleAndShowDialog(this@SettingsDownloadsFragment)
                            reloadStats()
                        }
                    })
        }
    }

    private fun clearAllDownloads(areYouSure: Boolean) {
        if (!areYouSure) {
            AlertDialog.Builder(requireContext())
                    .setTitle(R.string.clear_all_downloads_title)
                    .setMessage(R.string.clear_all_downloads_msg)
                    .setPositiveButton(android.R.string.ok) { _, _ -> clearAllDownloads(true) }
                    .setNegativeButton(android.R.string.cancel, null)
                    .show()
        } else {
            // Mirrors the cancel flow step for step, but the Completable comes from
            // stopAndWipeAll.
            MyApp.fromContext(requireContext())
                    .stopAndWipeAll()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : CompletableObserver {

                        override fun onSubscribe(d: Disposable) {
                            addDisposable(d)
                            val activity: BaseActivity = getActivity() as BaseActivity
                            activity.setLoading(true)
                        }

                        override fun onComplete() {
                            (getActivity() as BaseActivity).setLoading(false)
                            reloadStats()
                        }

                        override fun onError(e: Throwable) {
                            (getActivity() as BaseActivity).setLoading(false)
                            val error = ApiError(e).forOnline(false)
                            error.handleAndShowDialog(this@SettingsDownloadsFragment)
                            reloadStats()
                        }
                    })
        }
    }

    /**
     * The !! requires runningStatus to already hold a value. Because the observer disables this
     * row while an update runs, this check only matters for a click that arrives before the row is
     * disabled.
     */
    private fun ensureAccessGranted() {
        /* Start a download update unless one is already running */
        if (!DownloadUpdater.runningStatus.value!!) {
            DownloadUpdater.startSync(requireContext())
        }
    }


    /* Stats */


    private inner class DownloadCounts {
        /**
         * Each count starts at zero and is overwritten by exactly one query in reloadStats.
         */
        var songCount: Int = 0
        var podcastCount: Int = 0
        var artistCount: Int = 0
        var collectionCount: Int = 0
        var playlistCount: Int = 0
        var inProgressSongCount: Int = 0
        var inProgressPodcastCount: Int = 0
        /**
         * Filled from maxOfflineChecker, not from the Analytics profile that the queries filter
         * on.
         */
        var profileId: String? = null
    }

    private fun reloadStats() {
        // Uses the fragment's lifecycleScope rather than the view's. Every call starts its own
        // coroutine, so runs from the polling loop and from the action callbacks can overlap, and
        // the run that finishes last sets the text.
        lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                val activeProfile: TfsProfile? = Analytics.profile.value
                // With no active profile, the queries filter on profile_id -1.
                val profileId = activeProfile?.id ?: -1L
                val db = DbMain.requireInstance().readableDatabase

                val counts = DownloadCounts()

                // Artists, collections and playlists count rows with count(_id). Song and podcast
                // queries use count(DISTINCT id), so several tiles rows sharing one id count once;
                // for example, two rows with id 7 add 1.
                val artistsQuery = QueryBuilder()
                        .setColumns("count(_id)")
                        .fromTable("tiles")
                        .andWhereLongs("profile_id = ?", profileId)
                        .andWhereStrings("type = ?", "artist")
                        .andWhereStrings("download_status = ?", "complete")
                counts.artistCount = artistsQuery.countRows(db)

                val songQuery = QueryBuilder()
                        .setColumns("count(DISTINCT id)")
                        .fromTable("tiles")
                        .andWhereLongs("profile_id = ?", profileId)
                        .andWhereStrings("type = ?", "content")
                        .andWhereStrings("download_status = ?", "complete")
                // When neither flag is set, songs are limited to content_type music so podcasts
                // are not counted as songs. In music-only or solo builds, every complete content
                // row counts as a song.
                if (!AppFlags.IS_MUSIC_ONLY && !AppFlags.IS_SOLO) {
                    songQuery.andWhereStrings("content_type = ?", "music")
                }
                counts.songCount = songQuery.countRows(db)

                val podcastQuery = QueryBuilder()
                        .setColumns("count(DISTINCT id)")
                        .fromTable("tiles")
                        .andWhereLongs("profile_id = ?", profileId)
                        .andWhereStrings("content_type = ?", "podcast")
                        .andWhereStrings("download_status = ?", "complete")
                        .andWhereStrings("type = ?", "content")
                counts.podcastCount = podcastQuery.countRows(db)

                // Pending means any status other than complete. Under standard SQL comparison
                // rules, a row whose download_status is NULL matches neither this query nor the
                // completed one.
                val pendingSongQuery = QueryBuilder()
                        .setColumns("count(DISTINCT id)")
                        .fromTable("tiles")
                        .andWhereLongs("profile_id = ?", profileId)
                        .andWhereStrings("type = ?", "content")
                        .andWhereStrings("download_status != ?", "complete")
                if (!AppFlags.IS_MUSIC_ONLY && !AppFlags.IS_SOLO) {
                    pendingSongQuery.andWhereStrings("content_type = ?", "music")
                }
                counts.inProgressSongCount = pendingSongQuery.countRows(db)

                val pendingPodcastQuery = QueryBuilder()
                        .setColumns("count(DISTINCT id)")
                        .fromTable("tiles")
                        .andWhereLongs("profile_id = ?", profileId)
                        .andWhereStrings("content_type = ?", "podcast")
                        .andWhereStrings("download_status != ?", "complete")
                        .andWhereStrings("type = ?", "content")
                counts.inProgressPodcastCount = pendingPodcastQuery.countRows(db)

                val collectionsQuery = QueryBuilder()
                        .setColumns("count(_id)")
                        .fromTable("tiles")
                        .andWhereLongs("profile_id = ?", profileId)
                        .andWhereStrings("type = ?", "collection")
                        .andWhereStrings("download_status = ?", "complete")
                // Collections get the same music-only filter; artist and playlist counts have no
                // content_type condition.
                if (!AppFlags.IS_MUSIC_ONLY && !AppFlags.IS_SOLO) {
                    collectionsQuery.andWhereStrings("content_type = ?", "music")
                }
                counts.collectionCount = collectionsQuery.countRows(db)

                val playlistsQuery = QueryBuilder()
                        .setColumns("count(_id)")
                        .fromTable("tiles")
                        .andWhereLongs("profile_id = ?", profileId)
                        .andWhereStrings("type = ?", "playlist")
                        .andWhereStrings("download_status = ?", "complete")
                counts.playlistCount = playlistsQuery.countRows(db)

                counts.profileId = myApp.maxOfflineChecker.currentProfileId().toString()

                // getString is called inside the IO block and needs the fragment to still be
                // attached when the coroutine runs.
                val artists = getString(R.string.artists)
                val collections = getString(R.string.albums)
                val songs = getString(R.string.songs)
                val playlists = getString(R.string.playlists)
                val podcasts = getString(R.string.podcasts)
                val pending = getString(R.string.in_progress)

                // The in-progress suffix appears only when the pending count is above zero; 12
                // songs with 3 pending give "12" followed by the songs label and "(3 …)" with the
                // in-progress label.
                val songsMessage = songs + if (counts.inProgressSongCount > 0) " (" + counts.inProgressSongCount + " " + pending + ")" else ""
                val podcastsMessage = podcasts + if (counts.inProgressPodcastCount > 0) " (" + counts.inProgressPodcastCount + " " + pending + ")" else ""
                // Produces one line per category in the order artists, albums, songs, podcasts,
                // playlists. The podcast line is left out in music-only or solo builds.
                val statsMessage = (counts.artistCount.toString() + " " + artists + "\n" +
                        counts.collectionCount.toString() + " " + collections + "\n" +
                        counts.songCount.toString() + " " + songsMessage +
                        (if (AppFlags.IS_MUSIC_ONLY || AppFlags.IS_SOLO) "" else "\n" + counts.podcastCount.toString() + " " + podcastsMessage) + "\n" +
                        counts.playlistCount.toString() + " " + playlists)

                withContext(Dispatchers.Main) {
                    statsItem?.let {
                        // Available MB divided by 1000 and formatted to one decimal in Locale.US,
                        // so the separator is always a dot; for example, 15360 MB becomes "15.4".
                        // That value replaces "X" in the x_gb_free text.
                        val replacement = "%.1f".format(Locale.US, (StorageInfo.instance.getAvailableStorageMb().toFloat() / 1000))
                        val freeSpaceMessage = PlaceholderText(requireContext(), R.string.x_gb_free).replace("X", replacement).render()
                        it.setFreeSpaceText(freeSpaceMessage)
                        it.setStatsText(statsMessage)
                        it.setProfileId(counts.profileId)
                        // redraw runs after all three setters, so the card updates once with the
                        // complete set of values.
                        it.redraw()
                    }
                }
            }
        }
    }

}
