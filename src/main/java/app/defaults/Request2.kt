package app.defaults

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import androidx.fragment.app.Fragment
import defaults.BaseNavHostFragment
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable

/**
 * Base fragment of a screen: reads its arguments, owns the subscriptions of its lifetime, and
 * navigates within the nav host (or activity) that holds it.
 */
abstract class Request2 : Fragment() {
    private val disposables = CompositeDisposable()

    open val logTag: String get() = javaClass.simpleName

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { readArguments(it) }
    }

    /** Called in onCreate with the fragment's arguments. */
    open fun readArguments(args: Bundle) {}

    open fun getTitle(context: Context): String? = null

    open fun getScreenName(): String = javaClass.simpleName

    open fun hasBackNavigation(): Boolean = parentFragmentManager.backStackEntryCount > 0

    fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }

    /** This screen, as the owner of its requests and the host of their error dialogs. */
    fun request(): Request2 = this

    fun getHostActivity(): DefaultActivity? = activity as? DefaultActivity

    fun argumentsBuilder(): ArgumentsBuilder = ArgumentsBuilder(this)

    /** Opens fragment on top of this screen, in the nav host that is or holds it, else in the activity. */
    fun navigateTo(fragment: Fragment) {
        var parent: Fragment? = this
        while (parent != null && parent !is BaseNavHostFragment) parent = parent.parentFragment
        if (parent is BaseNavHostFragment) {
            parent.push(fragment)
        } else {
            val host = getHostActivity() ?: return
            host.showFragment(host.getContainerId(), fragment)
        }
    }

    /** Closes this screen: back to the one below it, or out of the activity at its root. */
    fun navigateBack() {
        if (parentFragmentManager.backStackEntryCount > 0) parentFragmentManager.popBackStack()
        else activity?.onBackPressedDispatcher?.onBackPressed()
    }

    /** Hands over to what lies beneath: this screen goes away. */
    fun launchHome(arg: Any?) {
        if (isAdded) parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
    }

    /** After an item was added in pick mode, the picker closes. */
    fun closeAfterAdd() {
        navigateBack()
    }

    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
    }

    /** Fills a fragment's arguments. */
    class ArgumentsBuilder(private val fragment: Fragment) {
        private val args = fragment.arguments ?: Bundle()

        fun putString(key: String, value: String?) = apply { args.putString(key, value) }
        fun putBoolean(key: String, value: Boolean) = apply { args.putBoolean(key, value) }
        fun putInt(key: String, value: Int) = apply { args.putInt(key, value) }
        fun putLong(key: String, value: Long?) = apply { if (value != null) args.putLong(key, value) }
        fun putParcelable(key: String, value: Parcelable?) = apply { args.putParcelable(key, value) }

        fun build(): Fragment {
            fragment.arguments = args
            return fragment
        }
    }
}
