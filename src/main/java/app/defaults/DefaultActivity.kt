package app.defaults

import android.app.Activity
import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable

/** Base activity: owns the subscriptions of its lifetime and places fragments in its containers. */
abstract class DefaultActivity : AppCompatActivity() {
    private val disposables = CompositeDisposable()

    val asContext: Context get() = this

    fun activityContext(): Activity = this

    fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }

    /** The container that fragments opened on this activity go into. */
    open fun getContainerId(): Int = android.R.id.content

    open fun getScreenName(): String = javaClass.simpleName

    open fun isSplashRequired(): Boolean = false

    open fun shouldShowSplash(): Boolean = isSplashRequired()

    fun findFragment(containerId: Int): Fragment? = supportFragmentManager.findFragmentById(containerId)

    /** Puts fragment in the container in place of what it held. */
    fun replaceFragment(containerId: Int, fragment: Fragment) {
        supportFragmentManager.beginTransaction().replace(containerId, fragment).commitAllowingStateLoss()
    }

    /** Shows fragment over the container's content; back closes it. */
    fun showFragment(containerId: Int, fragment: Fragment) {
        supportFragmentManager.beginTransaction().add(containerId, fragment).addToBackStack(null)
            .commitAllowingStateLoss()
    }

    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
    }
}
