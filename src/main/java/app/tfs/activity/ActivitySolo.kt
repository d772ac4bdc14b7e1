package app.tfs.activity

import androidx.fragment.app.Fragment
import app.dialog.fragment.SoloMainFragment
import app.res.R
import app.screens.SoloSettingsFragment

/**
 * Home of the solo build: the solo menu (SoloMainFragment, which also works offline through its
 * downloads menu) and the solo settings, each a tab with its own stack, and the player sheet.
 */
class ActivitySolo : ActivityMain() {
    override val layout: Int get() = R.layout.activity_main_solo

    override fun requiresOnline(navId: Int): Boolean = false

    override fun rootOf(navId: Int): Fragment =
        if (navId == R.id.navigation_library) SoloSettingsFragment() else SoloMainFragment.newInstance(false, true)
}
