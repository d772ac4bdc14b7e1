package defaults

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.defaults.Request2

/**
 * Holds a stack of screens in its container (getContainerId): screens opened from inside it go on
 * top, back takes them off. The top screen is told when it is ready to be shown.
 */
abstract class BaseNavHostFragment : Request2() {
    abstract fun getContainerId(): Int

    private val backStackListener = FragmentManager.OnBackStackChangedListener { notifyReady() }

    /** A screen that loads only once its host is shown. */
    interface ReadyListener {
        fun onReady()
    }

    fun push(fragment: Fragment) {
        childFragmentManager.beginTransaction().replace(getContainerId(), fragment).addToBackStack(null)
            .commitAllowingStateLoss()
    }

    /** Shows root as the first screen of the stack, unless one is there already. */
    fun setRoot(root: Fragment) {
        if (childFragmentManager.findFragmentById(getContainerId()) == null) {
            childFragmentManager.beginTransaction().replace(getContainerId(), root).commitNow()
        }
    }

    fun notifyReady() {
        (childFragmentManager.findFragmentById(getContainerId()) as? ReadyListener)?.onReady()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        childFragmentManager.addOnBackStackChangedListener(backStackListener)
    }

    override fun onDestroyView() {
        childFragmentManager.removeOnBackStackChangedListener(backStackListener)
        super.onDestroyView()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) notifyReady()
    }
}
