/*
 * Asks for an email address in a modal dialog and passes it to a NameListener the caller supplies.
 * The caller attaches the listener with the chainable setListener before showing the dialog.
 * onCreateView inflates the binding, and onCreateDialog sets the title and stops outside touches
 * from cancelling. onViewCreated wires the two buttons and focuses the email field. No text
 * watcher toggles the confirm button, and submit closes the dialog whether or not anything was
 * typed.
 */
package app.dialog.fragment

import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.defaults.DialogMode
import app.screens.BaseDialogFragment
import app.res.R
import app.ui.binding.ForgotPasswordBinding
import app.util.ViewUtil

class ForgotPasswordDialog : BaseDialogFragment() {
    /**
     * Assigned in onCreateView; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var viewBinding: ForgotPasswordBinding

    private var listener: NameListener? = null

    init {
        setDialogTheme(R.style.Theme_Tfs_Dialog)
        setDialogMode(DialogMode.ALWAYS_DIALOG)
        setShownByMainActivity(false)
    }

    fun setListener(listener: NameListener?): ForgotPasswordDialog {
        this.listener = listener
        return this
    }

    override fun getLogTag(): String {
        return "DFragmentForgotPassword"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        viewBinding = ForgotPasswordBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setTitle(R.string.forgot_password)
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing listener closes the dialog before any controls are wired.
        if (listener == null) {
            dismiss()
            return
        }
        viewBinding.cancelButton.setOnClickListener(this::onCancelClick)
        viewBinding.enterButton.setOnClickListener(this::onConfirmClick)
        // Open the keyboard shortly after the dialog is shown
        viewBinding.email.postDelayed({ showKeyboard() }, 200)
    }

    private fun onCancelClick(v: View) {
        dismiss()
    }

    private fun onConfirmClick(v: View) {
        submit()
    }

    private fun showKeyboard() {
        ViewUtil.showKeyboard(context, viewBinding.email, true)
    }

    private fun submit() {
        val name = viewBinding.email.text.toString()
        // The listener is called only for non-empty text; an empty field still reaches the dismiss
        // below and closes the dialog without a callback.
        if (!TextUtils.isEmpty(name)) {
            val ln = listener
            ln?.onNameEntered(name)
        }
        dismiss()
    }

    fun interface NameListener {
        fun onNameEntered(name: String)
    }

    companion object
}
