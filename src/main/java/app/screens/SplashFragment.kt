/*
 * Shows the app's splash animation and then navigates home. The animation step is skipped entirely
 * when either AppFlags.IS_SOLO or AppFlags.IS_FAMILY_PLAYER is set. Otherwise launchHome runs only
 * after the animation view reports that its animation ended.
 */
package app.screens

import android.animation.Animator
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import app.res.R
import app.dialog.fragment.BaseFragment
import app.ui.binding.SplashBinding

import config.AppFlags

class SplashFragment : BaseFragment()  {

    /**
     * Assigned in onCreateView, which runs before onViewCreated reads it.
     */
    private lateinit var viewBinding: SplashBinding

    override fun getTitle(context: Context): String {
        return context.getString(R.string.app_name)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewBinding = SplashBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // With either flag set, launchHome runs immediately and no listener is attached, so the
        // animation end never triggers navigation.
        if (AppFlags.IS_SOLO || AppFlags.IS_FAMILY_PLAYER) {
            launchHome(null)
        } else {
            viewBinding.animationView.addAnimatorListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                // Only the end callback navigates; cancel and repeat do nothing, so a cancelled
                // animation does not reach launchHome from here.
                override fun onAnimationEnd(animation: Animator) {
                    viewBinding.animationView.clearAnimation()
                    // Posting queues launchHome on the view's message queue, so it runs after this
                    // listener callback has returned.
                    viewBinding.animationView.post {
                        launchHome(null)
                    }
                }
                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
        }
    }

    override fun getScreenName(): String {
        return "FragmentSplash"
    }

    companion object {
    }
}
