/*
 * Collects a playlist name in a modal dialog and passes it to a callback the caller supplies. The
 * caller attaches a NameListener through the chainable setListener and then shows the dialog.
 * onCreateView inflates the binding, and onCreateDialog sets the title and stops outside touches
 * from cancelling. onViewCreated wires the buttons and a text watcher that keeps confirm enabled
 * only while the field holds text. submit hands the name to the listener and then closes the
 * dialog.
 */
package app.dialog.fragment

import android.app.Dialog
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.defaults.DialogMode
import app.screens.BaseDialogFragment
import app.res.R
import app.ui.binding.CreatePlaylistBinding
import app.util.ViewUtil

class CreatePlaylistDialog : BaseDialogFragment() {
    /**
     * Assigned in onCreateView; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var viewBinding: CreatePlaylistBinding

    private var listener: NameListener? = null

    init {
        setDialogTheme(R.style.Theme_Tfs_Dialog)
        setDialogMode(DialogMode.ALWAYS_DIALOG)
        setShownByMainActivity(false)
    }

    /**
     * Returns this so the call can be chained before showing; it must run before the view is
     * created, or onViewCreated closes the dialog.
     */
    fun setListener(listener: NameListener?): CreatePlaylistDialog {
        this.listener = listener
        return this
    }

    override fun getLogTag(): String {
        return "DFragmentCreatePlaylist"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        viewBinding = CreatePlaylistBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setTitle(R.string.create_new_playlist)
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no listener an entered name has nowhere to go, so the dialog closes at once without
        // wiring any controls.
        if (listener == null) {
            dismiss()
            return
        }
        viewBinding.cancelButton.setOnClickListener(this::onCancelClick)
        viewBinding.enterButton.setOnClickListener(this::onConfirmClick)
        viewBinding.playlistName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Typing "a" enables confirm, and deleting back to "" disables it again.
                viewBinding.enterButton.isEnabled = !TextUtils.isEmpty(s)
            }

            override fun afterTextChanged(s: Editable) {}
        })
        // Open the keyboard shortly after the dialog is shown
        viewBinding.playlistName.postDelayed({ showKeyboard() }, 200)
    }

    private fun onCancelClick(v: View) {
        dismiss()
    }

    private fun onConfirmClick(v: View) {
        submit()
    }

    private fun showKeyboard() {
        ViewUtil.showKeyboard(context, viewBinding.playlistName, true)
    }

    private fun submit() {
        val name = viewBinding.playlistName.text.toString()
        // Empty input leaves the dialog open so the user can keep typing; only a non-empty name
        // reaches the listener and dismisses.
        if (!TextUtils.isEmpty(name)) {
            val ln = listener
            ln?.onNameEntered(name)
            dismiss()
        }
    }

    fun interface NameListener {
        fun onNameEntered(name: String)
    }

    companion object
}
