/*
 * Shows an offline start screen that carries the app title and the profile button, with no share
 * action. Search is shown disabled at half opacity. The single action button sends the user to the
 * library tab.
 */
package app.dialog.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.res.R
import app.tfs.activity.AbstractMediaActivity
import app.ui.binding.OfflineBinding

class FragmentOffline : BaseFragment() {

    /**
     * Assigned in onCreateView and read in onViewCreated, which the framework calls afterwards.
     */
    private lateinit var viewBinding: OfflineBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewBinding = OfflineBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        bindProfileImage(this, viewBinding.btnProfile, null, null)

        // Disabled and dimmed rather than hidden, so the layout stays the same while search is
        // unavailable.
        viewBinding.btnSearch.isEnabled = false
        viewBinding.btnSearch.alpha = .5f

        viewBinding.btnGoToLibrary.setOnClickListener { onOfflineClick() }
    }

    override fun getScreenName(): String = "FragmentOffline"

    override fun getTitle(context: Context): String = context.getString(R.string.app_name)

    private fun onOfflineClick() {
        // Only an AbstractMediaActivity host can redirect; others ignore the click. Downloads
        // are in the library, whose tab works offline.
        when (val activity = activity) {
            is AbstractMediaActivity -> activity.getBottomNavigation().selectedItemId = R.id.navigation_library
        }
    }

    companion object
}
