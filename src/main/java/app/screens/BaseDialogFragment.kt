/*
 * Base dialog whose look is set through setters before it is shown. onCreate applies the theme,
 * and onStart sizes the window for full-screen mode, removes the dim and sets the animations.
 * Subscriptions added with addDisposable are cleared in onDestroy.
 */
package app.screens

import android.os.Bundle
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import app.defaults.DialogMode
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable

/** Base of the app's dialogs: theme, dialog or full-screen mode, dimming, animations, subscriptions. */
abstract class BaseDialogFragment : DialogFragment() {
    private val disposables = CompositeDisposable()
    private var dialogTheme = 0
    private var dialogMode = DialogMode.ALWAYS_DIALOG
    private var dimmed = true
    private var windowAnimations = 0
    var shownByMainActivity = true
        private set

    open fun getLogTag(): String = javaClass.simpleName

    fun setDialogTheme(theme: Int) {
        dialogTheme = theme
    }

    fun setDialogMode(mode: DialogMode) {
        dialogMode = mode
    }

    fun setShownByMainActivity(value: Boolean) {
        shownByMainActivity = value
    }

    fun setDismissible(value: Boolean) {
        isCancelable = value
    }

    fun setDimmed(value: Boolean) {
        dimmed = value
    }

    fun setWindowAnimations(style: Int) {
        windowAnimations = style
    }

    fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }

    /** Shows this dialog over the given screen. */
    fun showIn(fragment: Fragment) {
        // Uses the screen's child fragment manager, so the dialog belongs to that screen.
        show(fragment.childFragmentManager, getLogTag())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The theme is read only here, so setDialogTheme after onCreate has no effect; 0 leaves
        // DialogFragment's default theme.
        setStyle(STYLE_NORMAL, dialogTheme)
    }

    override fun onStart() {
        super.onStart()
        // There is no window when the fragment shows no dialog, so none of these settings apply.
        val window = dialog?.window ?: return
        if (dialogMode == DialogMode.ALWAYS_FULLSCREEN) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        if (!dimmed) window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        // 0 means no animation style was set, and the window keeps its own.
        if (windowAnimations != 0) window.setWindowAnimations(windowAnimations)
    }

    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
    }
}
