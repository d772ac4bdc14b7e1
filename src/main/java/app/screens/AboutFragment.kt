/*
 * Shows the About settings screen. The view inflates a layout with a toolbar and subtitle, and
 * once the view exists it places a DeviceInfoFragment in the child container, so the device
 * details list appears inside this screen.
 */
package app.screens

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.res.R
import app.dialog.fragment.BaseFragment
import app.ui.binding.SettingsNewAboutBinding

class AboutFragment: BaseFragment() {

    companion object {
    }

    override fun getScreenName() = "FragmentSettingsNewAbout"

    override fun getTitle(context: Context) = context.getString(R.string.about)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = SettingsNewAboutBinding.inflate(inflater, container, false)
        setupToolbar(binding.toolbar, showMenu = true)
        binding.tvSubtitle.setText(R.string.about)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Using replace keeps a single child even when the view is recreated. This must run after
        // onCreateView because the container is part of the inflated layout.
        childFragmentManager
            .beginTransaction()
            .replace(R.id.fragmentContainerView, DeviceInfoFragment())
            .commit()
    }

}
