/*
 * Shows the welcome screen, whose login button moves on to the login screen. Music-only and solo
 * builds swap in a different welcome message, while other builds keep the text from the layout.
 */
package app.screens

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.res.R
import app.dialog.fragment.BaseFragment
import app.dialog.fragment.LoginFragment
import app.ui.binding.WelcomeBinding
import config.AppFlags

class WelcomeFragment: BaseFragment() {
    companion object {
    }

    private lateinit var viewBinding: WelcomeBinding

    override fun getScreenName() = "FragmentWelcome"

    override fun getTitle(context: Context) = context.getString(R.string.app_name)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewBinding = WelcomeBinding.inflate(inflater, container, false)

        // The text is set in onCreateView, before the view is returned, so it is in place before
        // the screen first appears.
        if (AppFlags.IS_MUSIC_ONLY || AppFlags.IS_SOLO) {
            viewBinding.welcomeText.setText(R.string.welcome_message_music_only)
        }

        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewBinding.loginButton.setOnClickListener(::onNextClicked)
    }

    private fun onNextClicked(view: View) {
        // Each tap opens a new LoginFragment.
        navigateTo(LoginFragment())
    }

}
