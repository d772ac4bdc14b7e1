/*
 * Fills [[name]] placeholders in text given directly or loaded from a string resource. replace
 * calls record pairs and return this for chaining; render applies them to the unchanged original
 * text each time.
 */
package app.tfs.menu

import android.content.Context
import androidx.annotation.StringRes
import app.res.MyApp
import java.util.HashMap

class PlaceholderText(private val mString : String) {
    /**
     * A null context falls back to MyApp.instance to load the string.
     */
    constructor(context: Context?, @StringRes stringRes: Int) : this((context ?: MyApp.instance).getString(stringRes))

    private val replacements = HashMap<String, String>()
    fun render() : String {
        var res : String = mString
        // Replacements are applied in HashMap order, so a replacement that contains another
        // placeholder may or may not be expanded.
        for ((ph, rep) in replacements) {
            res = res.replace(ph, rep)
        }
        return res
    }
    /**
     * Adds any missing brackets: "name" and "[[name" both become "[[name]]". A null replacement
     * deletes the placeholder, and repeating a name overwrites its earlier replacement.
     */
    fun replace(placeholder: String?, replacement: String?) : PlaceholderText {
        var placeholder : String = placeholder ?: ""
        val replacement : String = replacement ?: ""
        // ensure double square brackets around the placeholder
        if (!placeholder.startsWith("[["))
            placeholder = "[[$placeholder"

        if (!placeholder.endsWith("]]"))
            placeholder = "${placeholder}]]"
        replacements[placeholder] = replacement
        return this
    }
    fun replaceInt(placeholder: String?, replacement: Int?) : PlaceholderText {
        return replace(placeholder, replacement?.toString())
    }

    companion object {}
}
