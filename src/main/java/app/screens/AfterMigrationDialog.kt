/*
 * Shows a message dialog after a migration, which the user can only close with its button. The
 * init block forces dialog mode and turns off dismissal, and onCreateDialog also ignores taps
 * outside the dialog. onViewCreated picks the message text by build flag and wires the button to
 * dismiss.
 */
package app.screens

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.res.R
import app.ui.binding.DialogMessageBinding
import analytics.Analytics
import config.AppFlags
import app.defaults.DialogMode

class AfterMigrationDialog: BaseDialogFragment() {

    companion object {
    }

    init {
        setDialogTheme(R.style.Theme_Tfs_Dialog)
        setDialogMode(DialogMode.ALWAYS_DIALOG)
        setDismissible(false)
    }

    override fun getLogTag() = "DFragmentAfterStandardMigration"

    private lateinit var viewBinding: DialogMessageBinding

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewBinding = DialogMessageBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This is logged on every view creation, so a recreated dialog logs it again.
        Analytics.logEvent("shown")
        // Family player builds get their own text, and every other build gets the standard one.
        if (AppFlags.IS_FAMILY_PLAYER) {
            viewBinding.message.setText(R.string.fp_after_first_migration_message)
        } else {
            viewBinding.message.setText(R.string.standard_after_first_migration_message)
        }
        viewBinding.button.setOnClickListener(::onCloseClicked)
    }

    /**
     * The clicked view is not used; the parameter is there to match the listener reference.
     */
    private fun onCloseClicked(view: View) {
        dismiss()
    }
}
