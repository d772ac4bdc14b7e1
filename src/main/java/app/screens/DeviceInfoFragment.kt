/*
 * Builds a read-only list of device facts in code rather than from XML. It shows the serial number
 * when one is available, then the device name, then the firmware version, each as a row with a
 * title and a summary.
 */
package app.screens

import android.os.Bundle
import android.view.View
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import app.res.MyApp
import app.res.R
import app.defaults.FirmwareInfo
import app.tfs.menu.AppUtil

class DeviceInfoFragment: PreferenceFragmentCompat() {

    override fun onCreatePreferences(bundle: Bundle?, rootKey: String?) {
        val context = requireContext()
        MyApp.fromContext(context).prefsKeys
        preferenceScreen = preferenceManager.createPreferenceScreen(context)

        // Serial number
        val serialNumber = AppUtil.getSerialNumber()
        // With no serial number the row is left out, and the list starts at the device name.
        if (serialNumber != null) {
            preferenceScreen.addPreference(Preference(requireContext()).apply {
                this.title = "Device Serial Number"
                this.summary = serialNumber
                // Order values fix the display order. 999 places the version row after 1 and 2 and
                // leaves room for rows in between without moving it.
                order = 1
            })
        }

        // Device name
        preferenceScreen.addPreference(Preference(requireContext()).apply {
            this.title = getString(R.string.device_name)
            this.summary = AppUtil.getDeviceName()
            order = 2
        })

        // Version
        preferenceScreen.addPreference(Preference(requireContext()).apply {
            this.title = getString(R.string.firmware_version)
            this.summary = FirmwareInfo.version + "\n\n\n\n\n"
            order = 999
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

}
