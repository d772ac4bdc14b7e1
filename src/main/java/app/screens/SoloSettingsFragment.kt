/*
 * Builds the settings screen: it inflates its layout, sets up the toolbar with the menu shown, and
 * reports a title and a fixed screen name to BaseFragment.
 */
package app.screens

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import app.res.R
import app.dialog.fragment.BaseFragment
import app.ui.binding.SoloSettingsBinding

class SoloSettingsFragment : BaseFragment() {

    override fun getTitle(context: Context): String {
        return context.getString(R.string.settings)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = SoloSettingsBinding.inflate(inflater, container, false)
        setupToolbar(binding.toolbar, showMenu = true)
        return binding.root
    }

    override fun getScreenName(): String {
        // Fixed identifier handed to BaseFragment, separate from the localized title returned by
        // getTitle.
        return "FragmentSoloSettings"
    }

    companion object
}
