package app.tfs.activity

import analytics.Analytics
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import app.defaults.Request2
import app.dialog.fragment.FragmentNowPlaying
import app.dialog.fragment.LibraryFragment
import app.dialog.fragment.MusicDashboardFragment
import app.res.R
import app.screens.AfterMigrationDialog
import app.screens.HostFragment
import com.google.android.material.bottomnavigation.BottomNavigationView

/**
 * Home: one tab each for music, podcasts, video and the library, each a stack of screens in its
 * own HostFragment; the player sits in the bottom sheet, and overlays (settings) go over all.
 */
open class ActivityMain : AbstractTfsActivity() {
    private var currentHost: HostFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layout)
        setupViews()
        // the first home after the legacy login was carried over says so, once
        if (savedInstanceState == null && Analytics.syncStatus.value == "needed") {
            Analytics.syncStatus.value = "done"
            AfterMigrationDialog().show(supportFragmentManager, "after_migration")
        }
    }

    override fun setupViews() {
        val nav = getBottomNavigation()
        nav.setOnItemSelectedListener { item ->
            showTab(item.itemId)
            true
        }
        if (findFragment(R.id.fragmentContainerNowPlaying) == null) {
            replaceFragment(R.id.fragmentContainerNowPlaying, FragmentNowPlaying())
        }
        showTab(nav.selectedItemId)
    }

    private fun showTab(navId: Int) {
        val tag = "tab_$navId"
        val transaction = supportFragmentManager.beginTransaction()
        supportFragmentManager.fragments.filterIsInstance<HostFragment>().forEach { transaction.hide(it) }
        var host = supportFragmentManager.findFragmentByTag(tag) as HostFragment?
        if (host == null) {
            host = HostFragment.newInstance(navId, requiresOnline(navId))
            transaction.add(R.id.hostContainer, host, tag)
        } else {
            transaction.show(host)
        }
        // back pops the shown tab's own stack first
        transaction.setPrimaryNavigationFragment(host)
        transaction.commitNow()
        host.setRoot(rootOf(navId))
        currentHost = host
        host.notifyReady()
    }

    /** The home's layout: the tabs' container, the bottom navigation and the player sheet. */
    protected open val layout: Int get() = R.layout.activity_main

    /** Every tab but the library needs the network. */
    protected open fun requiresOnline(navId: Int): Boolean = navId != R.id.navigation_library

    protected open fun rootOf(navId: Int): Fragment = when (navId) {
        R.id.navigation_podcasts -> MusicDashboardFragment.newInstance("podcast")
        R.id.navigation_video -> MusicDashboardFragment.newInstance("video")
        R.id.navigation_library -> LibraryFragment.createFragment()
        else -> MusicDashboardFragment.newInstance("music")
    }

    override fun openVideoScreen() {
        startActivity(Intent(this, ActivityVideoPlayer2::class.java))
    }

    override fun getContentLayout(): LinearLayout = findViewById(R.id.contentLayout)!!

    override fun getBottomNavigation(): BottomNavigationView = findViewById(R.id.nav_view)!!

    override fun refreshActionBar() {
        currentHost?.notifyReady()
    }

    override fun getFragmentHost(): Request2? = currentHost

    override fun closeMenu() {
        (supportFragmentManager.findFragmentByTag("context_menu") as? DialogFragment)?.dismissAllowingStateLoss()
    }

    override fun getContainerId(): Int = R.id.fragmentContainerViewOverlay
}
