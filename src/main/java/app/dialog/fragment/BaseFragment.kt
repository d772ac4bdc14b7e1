/*
 * Provides a shared base for the app's fragments: toolbar setup, the profile button and optional
 * share button, and routing to the hosting activity. Methods that need the host check for
 * BaseActivity and silently do nothing under any other activity. The lifecycle hooks run an
 * offline check on every resume and hide the soft keyboard on every start, so subclasses that
 * override onResume or onStart must call super.
 */
package app.dialog.fragment

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import app.res.MyApp
import app.res.R
import app.tfs.activity.BaseActivity
import app.tfs.model.TfsProfile
import app.defaults.Request2
import com.bumptech.glide.Glide
import com.google.android.material.appbar.MaterialToolbar
import app.tfs.menu.NetworkMonitor
import config.AppFlags
import analytics.Analytics
import app.util.ViewUtil

abstract class BaseFragment : Request2() {

    /**
     * Uses the attached context when there is one and falls back to the global instance, so it can
     * be read before attach or after detach without throwing.
     */
    val myApp: MyApp
        get() = when {
            context != null -> MyApp.fromContext(requireContext())
            else -> MyApp.instance
        }

    /**
     * Forwards the flag to the host's setLoading; under any host other than BaseActivity the call
     * does nothing.
     */
    fun setBackVisible(visible: Boolean) {
        when (val activity = activity) {
            is BaseActivity -> activity.setLoading(visible)
        }
    }

    /**
     * A null toolbar is ignored. The title is centered only when AppFlags.IS_SOLO is set and the
     * toolbar is a MaterialToolbar. The navigation icon is removed unless hasBackNavigation() is
     * true or showMenu is passed.
     */
    fun setupToolbar(toolbar: Toolbar?, showTitle: Boolean = true, showMenu: Boolean = false) {
        if (toolbar == null) {
            return
        }
        if (showTitle) {
            when {
                AppFlags.IS_SOLO && toolbar is MaterialToolbar -> toolbar.setTitleCentered(true)
            }
            toolbar.setTitleTextAppearance(
                toolbar.context,
                R.style.ArimoRegularActionBarTextAppearance
            )
            toolbar.title = getTitle(toolbar.context)
        }

        when {
            hasBackNavigation() || showMenu -> {
                toolbar.setNavigationOnClickListener(::onNavigateUp)
            }
            else -> toolbar.navigationIcon = null
        }
    }

    private fun onNavigateUp(view: View) {
        navigateBack()
    }

    /**
     * The image source is chosen in order: the local file when it is the only source or the device
     * is offline, then the small URL when it is non-empty, then the bundled default. The share
     * button is wired only when both it and shareLink are non-null. Its click navigates through
     * frag, not this fragment.
     */
    protected fun bindProfileImage(frag: BaseFragment, btnProfile: ImageView, btnShare: View?, shareLink: String?) {
        val user = Analytics.profile.value as TfsProfile?

        val profileImage = user?.image

        // The local file is used when it is the only source or the device is offline
        when {
            profileImage?.file != null && (profileImage.isOnlyFile() || !NetworkMonitor.isConnected) ->
                Glide.with(btnProfile).load(profileImage.file)
                    .fallback(R.drawable.default_user_image).into(btnProfile)
            profileImage != null && !TextUtils.isEmpty(profileImage.small) ->
                Glide.with(btnProfile).load(profileImage.small)
                    .fallback(R.drawable.default_user_image).into(btnProfile)
            else -> btnProfile.setImageResource(R.drawable.default_user_image)
        }
        btnProfile.setOnClickListener(::onProfileClick)
        if (btnShare != null && shareLink != null) {
            btnShare.setOnClickListener { onShareClick(frag, shareLink) }
        }
    }

    private fun onShareClick(frag: BaseFragment, shareLink: String) {
        // The second argument is true when there is no network at the moment of the click, not
        // when the buttons were bound.
        frag.navigateTo(SearchFragment.newInstance(shareLink, !NetworkMonitor.isConnected))
    }

    /**
     * The settings screen goes into the overlay container, so it sits above the current content
     * rather than replacing it.
     */
    private fun onProfileClick(view: View) {
        when (val activity = activity) {
            is BaseActivity -> activity.showFragment(
                R.id.fragmentContainerViewOverlay,
                SettingsFragment()
            )
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning to any fragment triggers the offline check.
        myApp.maxOfflineChecker.checkNowIfNeeded()
    }

    override fun onStart() {
        super.onStart()
        activity?.let { ViewUtil.hideKeyboard(it) }
    }
}
