/*
 * Runs any pending data migrations before the first real screen and then picks where the user goes
 * next. When migrations exist, they run on an I/O thread while a loading overlay with an update
 * message is shown. Both success and failure feed `routeToNextScreen`, and a failure passes null.
 * That method keeps this activity open with the welcome fragment when there is no login token.
 * Otherwise it opens the home activity or the offline-too-long screen and finishes this activity.
 * A migration result of 2 always leads to the offline-too-long screen.
 */
package app.tfs.activity

import android.content.Intent
import android.os.Bundle
import app.migrations.MigrationRunner
import app.screens.SplashFragment
import app.screens.WelcomeFragment
import app.res.R
import app.tfs.menu.AppUtil
import app.tfs.menu.OfflineDaysHelper
import app.ui.binding.StartupBinding
import analytics.Analytics
import config.AppFlags
import app.util.Logger
import app.util.StringUtil
import app.util.ViewUtil
import io.reactivex.rxjava3.core.SingleObserver
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers

class ActivityStartup : BaseActivity() {

    private lateinit var viewBinding: StartupBinding

    /**
     * A null `migrationResult` means no migration ran or it failed. Example: with a token, 3
     * remaining days and result 0, the home activity opens; with result 2, the offline screen
     * opens with extra `fromMigrationResult` = 2.
     */
    private fun routeToNextScreen(migrationResult: Int?) {
        // A launching intent with `skip_splash` set to true leaves the splash fragment out; a
        // missing intent or extra counts as false.
        val fromVideoPIP = intent?.getBooleanExtra("skip_splash", false) == true
        val notifications = migrationResult == 2

        // In this branch nothing calls `finish()`, so the activity stays as host of the welcome
        // fragment in its startup container.
        if (Analytics.token.value == null && !notifications) {
            if (!fromVideoPIP) {
                replaceFragment(R.id.fragmentContainerViewSplash, SplashFragment())
            }
            replaceFragment(R.id.fragmentContainerViewStartup, WelcomeFragment())
        } else {
            // Zero or negative remaining days also lead to the offline screen, as does result 2
            // even when days remain.
            if (OfflineDaysHelper.getRemainingDays() > 0 && !notifications) {
                val homeIntent = Intent(this, AppUtil.homeActivityClass)
                if (intent != null) {
                    // Every extra of the launching intent is passed on unchanged to the home
                    // activity.
                    homeIntent.putExtras(intent)
                }
                startActivity(homeIntent)
            } else {
                // This local `intent` shadows the activity's own `intent` property inside this
                // block.
                val intent = Intent(this, ActivityOfflineTooLong::class.java)
                migrationResult?.let { intent.putExtra("fromMigrationResult", it) }
                startActivity(intent)
            }
            // Finishing here means the back button on the next screen does not return to this
            // activity.
            finish()
        }
    }

    override fun isSplashRequired(): Boolean {
        // While a fragment sits in the splash container, only the two build flags decide;
        // otherwise the base class answers.
        if (findFragment(R.id.fragmentContainerViewSplash) != null) {
            return AppFlags.IS_SOLO || AppFlags.IS_FAMILY_PLAYER
        }
        return super.isSplashRequired()
    }

    override fun shouldShowSplash(): Boolean = isSplashRequired()

    override fun getScreenName(): String = "ActivityStartup"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewBinding = StartupBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)

        // Any change to the shared `loading` value shows or hides the progress indicator,
        // including posts made through `BaseActivity.setLoading`.
        viewModel.loading.observe(this) { isLoading ->
            if (StringUtil.toBoolean(isLoading)) viewBinding.viewLoadingOverlay.progressIndicator.show()
            else viewBinding.viewLoadingOverlay.progressIndicator.hide()
        }

        val runner = MigrationRunner(this)
        // With no pending migrations, the `else` below routes at once with null.
        if (runner.hasMigrations()) {
            runner
                .runPendingAsync()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SingleObserver<Int> {
                    override fun onSubscribe(d: Disposable) {
                        // In RxJava `onSubscribe` runs on the subscribing thread, which here is
                        // the main thread inside `onCreate`, so setting `loading.value` directly
                        // is allowed.
                        addDisposable(d)
                        viewModel.loading.value = true
                        var title = getString(R.string.updating_24six)
                        // The `IS_SOLO` build flag swaps in a different overlay title.
                        if (AppFlags.IS_SOLO) {
                            title = getString(R.string.updating_solo)
                        }
                        val subtitle = getString(R.string.great_things_are_coming_your_way)
                        ViewUtil.setTextOrHide(viewBinding.viewLoadingOverlay.messageText, title)
                        ViewUtil.setTextOrHide(viewBinding.viewLoadingOverlay.subtitleText, subtitle)
                    }

                    override fun onSuccess(result: Int) {
                        viewModel.loading.value = false
                        // Passing null hides both overlay texts before navigation.
                        ViewUtil.setTextOrHide(viewBinding.viewLoadingOverlay.messageText, null)
                        ViewUtil.setTextOrHide(viewBinding.viewLoadingOverlay.subtitleText, null)
                        routeToNextScreen(result)
                    }

                    override fun onError(e: Throwable) {
                        viewModel.loading.value = false
                        ViewUtil.setTextOrHide(viewBinding.viewLoadingOverlay.messageText, null)
                        ViewUtil.setTextOrHide(viewBinding.viewLoadingOverlay.subtitleText, null)
                        // A failed migration is logged and then treated like the case where no
                        // migration ran.
                        Logger.errorWithThrowable(TAG, e)
                        routeToNextScreen(null)
                    }
                })
        } else routeToNextScreen(null)
    }

    override fun getContainerId(): Int = R.id.fragmentContainerViewStartup

    companion object {
        private const val TAG = "ActivityStartup"
    }
}
