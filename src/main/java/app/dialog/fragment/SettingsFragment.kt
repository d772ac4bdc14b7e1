/*
 * Shows a settings screen as a RecyclerView of SettingsItem rows. Each row has a click handler
 * that opens system Wi‑Fi or Bluetooth settings, navigates to another screen, or starts a request.
 * The binding is inflated in onCreateView and the list is filled in onViewCreated, so the rows
 * depend on that call order. The control-center and switch-profile requests run as Rx Singles.
 * They subscribe on the io scheduler and deliver on the main thread. Their subscriptions are
 * handed to addDisposable, and errors are shown through ApiError. Logout asks for confirmation
 * before restarting the app from this fragment.
 */
package app.dialog.fragment

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import analytics.Analytics
import app.contentitems.SettingsItem
import app.network.ApiClient
import app.network.TfsApi
import app.screens.AboutFragment
import app.screens.SettingsDownloadsFragment
import app.res.MyApp
import app.res.R
import app.tfs.activity.BaseActivity
import app.tfs.menu.WebViewClassHolder
import app.tfs.web.error.ApiError
import app.tfs.web.responses.ControlCenterResponse
import app.tfs.web.responses.ProfilesForLoginResponse
import app.ui.binding.SettingsNewBinding
import app.util.Logger
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.SingleObserver
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import eu.davidea.flexibleadapter.FlexibleAdapter

class SettingsFragment : BaseFragment() {

    /**
     * Assigned in onCreateView; any use before that throws because it is lateinit.
     */
    private lateinit var viewBinding: SettingsNewBinding


    private fun openWifiSettings(views: View) {
        // The safe call means nothing starts when the fragment has no activity.
        activity?.startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
    }

    private fun openBluetoothSettings(views: View) {
        activity?.startActivity(Intent(Settings.ACTION_BLUETOOTH_SETTINGS))
    }

    private fun onControlCenterClick(view: View) {
        launchControlCenter()
    }

    private fun openDownloads(view: View) {
        navigateTo(SettingsDownloadsFragment())
    }

    private fun openAbout(view: View) {
        navigateTo(AboutFragment())
    }

    private fun openSwitchProfiles(views: View) {
        loadProfilesForSwitch()
    }

    private fun onLogoutClicked(views: View) {
        showLogoutConfirm()
    }

    /**
     * The loading indicator is switched on in onSubscribe and off in both onSuccess and onError,
     * so every request clears it. This requires the host activity to be an BaseActivity.
     */
    private fun launchControlCenter() {
        (TfsApi.DefaultImpls.generateControlCenterUrl(ApiClient.restInterface, 0, 1, null) as Single<ControlCenterResponse>)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<ControlCenterResponse> {
                // The row that triggers this exists only when getWebViewClass is non-null, so the
                // Intent targets that class and passes the returned URL under the "url" extra.
                override fun onSuccess(response: ControlCenterResponse) {
                    (activity as BaseActivity).setLoading(false)
                    Logger.debug("FragmentSoloSettingsInner", "Got response: " + response.url)
                    requireActivity().startActivity(
                        Intent(activity, WebViewClassHolder.instance.getWebViewClass()).apply {
                            putExtra("url", response.url)
                        }
                    )
                }

                override fun onError(e: Throwable) {
                    (activity as BaseActivity).setLoading(false)
                    // The error is handled and shown as a dialog using this fragment's request().
                    ApiError(e).handleAndShowDialog(request())
                }

                // The loading flag is raised here because onSubscribe runs once, before either
                // result callback.
                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                    (activity as BaseActivity).setLoading(true)
                }
            })
    }

    private fun showLogoutConfirm() {
        // The negative button has no listener, so cancelling only closes the dialog; only the
        // positive button leads to performLogout.
        AlertDialog.Builder(requireContext())
            .setMessage(R.string.solo_logout_message)
            .setTitle(R.string.log_out_q)
            .setPositiveButton(
                R.string.log_out
            ) { dialog: DialogInterface, i: Int -> performLogout(dialog, i) }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    private fun performLogout(dialog: DialogInterface, i: Int) {
        // MainScope runs the restart on the main dispatcher, and restartFromFragment gets this
        // fragment rather than the coroutine scope.
        MainScope().launch {
            MyApp.fromContext(requireContext()).restartFromFragment(this@SettingsFragment)
        }
    }

    /**
     * This shows the same loading indicator handling as launchControlCenter, and likewise requires
     * an BaseActivity host.
     */
    private fun loadProfilesForSwitch() {
        // This uses the same threading and disposal pattern as launchControlCenter, but the
        // success result opens a fragment instead of an activity.
        ApiClient.restInterface.profilesForLogin
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<ProfilesForLoginResponse> {
                override fun onSuccess(response: ProfilesForLoginResponse) {
                    (activity as BaseActivity).setLoading(false)
                    // The profile picker receives the fetched profiles together with the token
                    // currently stored in Analytics.token.
                    navigateTo(
                        ProfileSelectFragment.newInstance(
                            response,
                            Analytics.token.value
                        )
                    )
                }

                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                    (activity as BaseActivity).setLoading(true)
                }

                override fun onError(e: Throwable) {
                    (activity as BaseActivity).setLoading(false)
                    ApiError(e).handleAndShowDialog(request())
                }
            })
    }

    /**
     * The result is read on each access, and onViewCreated uses it to decide whether the
     * control-center row is added.
     */
    private val isControlCenterAvailable: Boolean
        private get() = WebViewClassHolder.instance.getWebViewClass() != null

    override fun getTitle(context: Context): String {
        return context.getString(R.string.settings)
    }

    override fun getScreenName(): String {
        return "FragmentSoloSettings"
    }

    public override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewBinding = SettingsNewBinding.inflate(inflater, container, false)

        setupToolbar(viewBinding.toolbar, false, true)
        // The subtitle is fixed to the same settings string used by getTitle.
        viewBinding.tvSubtitle.setText(R.string.settings)

        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewBinding.recyclerView.layoutManager = LinearLayoutManager(requireContext())

        // Rows appear in the order they are added: Wi‑Fi, Bluetooth, the optional control center,
        // downloads, about, switch profile and logout.
        val items: MutableList<SettingsItem> = java.util.ArrayList()
        items.add(
            SettingsItem(
                "wifi",
                R.string.wi_fi,
                null,
                null,
                R.drawable.settings_icon_wifi
            ) { v: View -> openWifiSettings(v) })
        items.add(
            SettingsItem(
                "bluetooth",
                R.string.bluetooth,
                null,
                null,
                R.drawable.settings_icon_bluetooth
            ) { v: View -> openBluetoothSettings(v) })

        // The control center entry is only shown when a web view screen is available
        if (isControlCenterAvailable) {
            items.add(
                SettingsItem(
                    "control_center",
                    R.string.control_center,
                    null,
                    null,
                    R.drawable.settings_icon_control_center
                ) { v: View -> onControlCenterClick(v) })
        }

        items.add(
            SettingsItem(
                "downloads",
                R.string.downloads,
                null,
                null,
                R.drawable.settings_icon_downloads
            ) { v: View ->
                openDownloads(
                    v
                )
            })
        items.add(
            SettingsItem(
                "about",
                R.string.about,
                null,
                null,
                R.drawable.settings_icon_about
            ) { v: View ->
                openAbout(
                    v
                )
            })

        // The subtitle shows the current profile's name, or null when no profile is set.
        val switchProfileButton = SettingsItem(
            "switch_profiles",
            R.string.switch_profile,
            null,
            null,
            R.drawable.settings_icon_switch
        ) { v: View ->
            openSwitchProfiles(v)
        }
        switchProfileButton.setSubtitle(Analytics.profile.value?.name)
        items.add(switchProfileButton)

        val logoutButton = SettingsItem(
            "logout",
            R.string.log_out,
            null,
            null,
            R.drawable.settings_icon_logout
        ) { v: View -> onLogoutClicked(v) }
        // The saved name preference is tried first, then the profile name, then an empty string;
        // e.g. with no saved name and profile "Kids", the subtitle is "Kids".
        logoutButton.setSubtitle(
            myApp.prefsKeys.namePref.value ?: Analytics.profile.value?.name ?: ""
        )
        items.add(logoutButton)

        // The list is fixed when built, so changes to the profile or the web view class show up
        // only when the view is created again.
        val adapter = FlexibleAdapter(items)
        viewBinding.recyclerView.adapter = adapter
    }

    companion object
}
