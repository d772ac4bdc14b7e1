/*
 * Hosts a navigation graph inside a container and can hide it behind an offline overlay while the
 * network is down. newInstance stores the graph id and the online flag as arguments. onViewCreated
 * reads the flag back and, if it is set, subscribes to the connection stream on the main thread,
 * showing either the container or the overlay, never both.
 */
package app.screens

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.res.R
import app.ui.binding.AppNavHostBinding
import defaults.BaseNavHostFragment
import app.rx.RelayObserver
import app.tfs.menu.NetworkMonitor
import app.util.StringUtil
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

class HostFragment: BaseNavHostFragment() {

    companion object {
        /**
         * The requireOnline key must match the one read in onViewCreated, or the network check
         * never starts.
         */
        fun newInstance(navId: Int, requireOnline: Boolean) : HostFragment {
            return HostFragment()
                .argumentsBuilder()
                .putInt("navId", navId)
                .putBoolean("requireOnline", requireOnline)
                .build() as HostFragment
        }
    }

    private lateinit var viewBinding: AppNavHostBinding

    override fun getContainerId() = R.id.hostFragmentContainer

    override fun onCreateView(inflater : LayoutInflater, container: ViewGroup?, savedInstanceState : Bundle?): View {
        viewBinding = AppNavHostBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = arguments
        // With no arguments, or with the flag false, no subscription is made and both views keep
        // their layout visibility.
        if (args != null && args.getBoolean("requireOnline")) {
            // observeOn moves the values to the main thread because the handler changes view
            // visibility.
            NetworkMonitor.connectedSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : RelayObserver<Boolean>() {

                    private var lastValue: Boolean? = null

                    override fun onSubscribe(d: Disposable) {
                        this@HostFragment.addDisposable(d)
                    }

                    override fun onNext(value: Boolean) {
                        val k: Boolean = StringUtil.toBoolean(value)
                        // Only update the views when the state changes
                        if (lastValue == null || k != lastValue) {
                            lastValue = k
                            viewBinding.hostFragmentContainer.visibility =
                                if (k) View.VISIBLE else View.GONE
                            viewBinding.viewOfflineOverlay.visibility =
                                if (k) View.GONE else View.VISIBLE
                        }
                    }
                })
        }
    }

}
