package app.tfs.activity

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.widget.TextView
import app.res.R
import app.rx.RelayObserver
import app.tfs.menu.OfflineDaysHelper
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable

/**
 * Shown when the offline allowance is used up (or a migration asks for it): playback stays closed
 * until the app reaches the server again and the allowance is renewed, then the app starts over.
 */
class ActivityOfflineTooLong : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_offline_too_long)
        findViewById<TextView>(R.id.tvMessage)!!.setText(R.string.offline_too_long_message)
        findViewById<TextView>(R.id.btnWifi)!!.setOnClickListener {
            startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
        }
        OfflineDaysHelper.remainingDaysSubject
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : RelayObserver<Int>() {
                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                }

                override fun onNext(days: Int) {
                    if (days > 0) {
                        startActivity(Intent(this@ActivityOfflineTooLong, ActivityStartup::class.java))
                        finish()
                    }
                }
            })
    }

    override fun onResume() {
        super.onResume()
        getApp().maxOfflineChecker.checkNowIfNeeded()
    }
}
