/*
 * Device identification, layout choices, image loading, HTML text handling and small extension
 * helpers shared across screens. The AppFlags build flags steer most branches. soloModel is
 * derived once, lazily, from the manufacturer and model strings that getModelName assembles, and
 * isSolo3 reads it. isSoloOrFamilyPlayer gates both the selection-menu trimming and link handling
 * in setHtmlText. applicationContext is lateinit and must be assigned before isHebrewLocale runs.
 * containsHebrew goes through compilePattern, whose cache fills on demand and is kept for the life
 * of the process.
 */
package app.tfs.menu

import android.content.res.Resources
import android.graphics.Color
import android.os.Build
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.text.util.Linkify
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.text.util.LinkifyCompat
import app.res.MyApp
import app.res.R
import app.tfs.activity.ActivitySolo
import app.tfs.activity.ActivityMain
import app.tfs.activity.BaseActivity
import app.tfs.model.TfsPhoto
import app.util.Logger
import com.bumptech.glide.Glide
import com.bumptech.glide.load.model.GlideUrl
import config.AppFlags
import events.ClickEvent
import java.util.Locale
import java.util.regex.Pattern
import retrofit2.Response

object AppUtil {
    lateinit var applicationContext: MyApp

    /**
     * Computed on first access only, so later flag changes are not seen. The order of the checks
     * matters: "solo3" is tested before "solo2", which is tested before "solo", because "solo3 x"
     * also contains "solo". Family player builds get "family1" and all other builds get null.
     */
    val soloModel: String? by lazy {
        if (AppFlags.IS_SOLO) {
            val lowerModel = getModelName().lowercase(Locale.US)
            when {
                lowerModel.contains("solo3") || lowerModel.contains("alps c1 se") -> "solo3"
                lowerModel.contains("solo2") -> "solo2"
                lowerModel.contains("solo") -> "solo1"
                else -> null
            }
        } else if(AppFlags.IS_FAMILY_PLAYER){
            "family1"
        }else{
            null
        }
    }

    /**
     * Lazy, and false on every non-solo build, since soloModel is then null or "family1".
     */
    @JvmStatic
    val isSolo3: Boolean by lazy { soloModel=="solo3" }

    @JvmStatic
    val isSoloOrFamilyPlayer: Boolean by lazy { AppFlags.IS_SOLO || AppFlags.IS_FAMILY_PLAYER }

    /**
     * Maps null to null, true to 1 and false to 0.
     */
    @JvmStatic
    fun Boolean?.booleanToInteger(): Int? { return if(this==null) null else if (this) 1 else 0 }

    /**
     * Solo builds read a separate peek-height dimension, and the result is in pixels.
     */
    @JvmStatic
    fun bottomSheetPeekHeight(resources: Resources): Int = resources.getDimensionPixelSize(
                if (AppFlags.IS_SOLO)
                    R.dimen.bottomsheetSoloPeekHeight
                else
                    R.dimen.bottomsheetFullPeekHeight)

    /**
     * Null becomes an empty string so callers can test isEmpty. "MP5" is reported as "Solo2",
     * which getModelName then passes on so that soloModel resolves it to "solo2".
     */
    private fun normalizeModel(s: String?): String {
        if (s == null) {
            return ""
        }
        val providedValue =  if (s == "MP5") "Solo2" else s
        return providedValue
    }

    /**
     * Only solo builds report a serial; every other build gets null. Build.SERIAL is tried first.
     * On API 26 and up, Build.getSerial is tried when that gives nothing, and any exception from
     * it is logged and leaves the result null. "unknown" from either source counts as absent.
     */
    @JvmStatic
    fun getSerialNumber(): String? {
        if (AppFlags.IS_SOLO) {
            var serial = Build.SERIAL.takeUnless { it == "unknown" }
            if (serial == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    serial = Build.getSerial().takeUnless { it == "unknown" }
                } catch (ex: Exception){
                    Logger.errorWithThrowable("AppUtil", ex)
                }
            }
            return serial.takeUnless { it == "unknown" }
        }
        return null
    }

    /**
     * Prefers the model, then the manufacturer, then "Android" when both are empty. Underscores
     * become spaces, so a model of "Pixel_7" gives "Pixel 7".
     */
    @JvmStatic
    fun getDeviceName(): String {
        val manufacturer = normalizeModel(Build.MANUFACTURER)
        val model = normalizeModel(Build.MODEL)

        val providedValue = (if (model.isNotEmpty()) model else if (manufacturer.isEmpty()) "Android" else manufacturer)
            .replace("_", " ")
        return providedValue
    }

    @JvmStatic
    fun String?.toGlideUrl(): GlideUrl? {
        return this?.let { GlideUrl(it) }
    }

    /**
     * Null or empty text returns false before any regex work. A single Hebrew character anywhere
     * is enough, and a null pattern or a null match result reads as false.
     */
    @JvmStatic
    fun CharSequence?.containsHebrew(): Boolean {
        if (TextUtils.isEmpty(this)) return false
        return this?.let {
            compilePattern("\\p{InHebrew}")?.matcher(it)?.find()
        } == true
    }

    /**
     * True for null as well as for an empty collection.
     */
    @JvmStatic
    fun Collection<*>?.isNullOrEmpty(): Boolean {
        return this == null || this.isEmpty()
    }

    /**
     * Only the exact header value "YES" yields true. On beta builds the header is logged. It is
     * also pushed to BaseActivity's click subject unless it is "YES" or the device is a solo build
     * other than solo3. Any throwable during this gives false.
     */
    @JvmStatic
    fun Response<*>?.isUsingAi(): Boolean {
        return try {
            val usingAiHeader = this?.headers()?.get("X-USING-AI")
            if (AppFlags.IS_BETA) {
                Logger.debug("AppUtil", "X-USING-AI = $usingAiHeader")
                if (!isSolo3 && AppFlags.IS_SOLO || usingAiHeader == "YES") {
                } else {
                    BaseActivity.clickSubject().onNext("X-USING-AI = $usingAiHeader")
                }
            }
            usingAiHeader == "YES"
        }catch (throwable: Throwable){
            false
        }
    }

    /**
     * Evaluated on each access: solo builds start at ActivitySolo and all others at ActivityMain.
     */
    @JvmStatic
    val homeActivityClass: Class<*>
        get() = if (AppFlags.IS_SOLO)
            ActivitySolo::class.java
        else
            ActivityMain::class.java


    /**
     * Null or blank input gives null. A missing leading "#" is added, so "ff0000" is parsed as
     * "#ff0000". Unparseable input is logged and gives null instead of throwing.
     */
    @JvmStatic
    fun String?.parseColor(): Int? {
        if (this.isNullOrBlank()) return null
        val colourWithHash = this.takeIf { it.startsWith("#") } ?: ("#" + this)
        return try {
            Color.parseColor(colourWithHash)
        }catch (ex: Exception){
            Logger.errorWithThrowable("AppUtil", ex)
            null
        }
    }

    /**
     * Has no effect outside solo and family player builds. On those builds, the selection action
     * mode of each field is trimmed so that only its cut, copy and paste entries remain.
     */
    @JvmStatic
    fun disableCopyPasteMenu(vararg editTexts: EditText) {
        if(!AppUtil.isSoloOrFamilyPlayer) return
        editTexts
            .asSequence()
            .forEach {
                it.customSelectionActionModeCallback = object : ActionMode.Callback {
                    override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
                        try {
                            // Ids are collected first and removed afterwards, because removing
                            // items inside the index loop would shift the positions still being
                            // walked.
                            val removeIds: MutableList<Int> = ArrayList()
                            val size = menu.size()
                            for (i in 0 until size) {
                                val item = menu.getItem(i)
                                if (item.itemId != android.R.id.cut &&
                                    item.itemId != android.R.id.copy &&
                                    item.itemId != android.R.id.paste
                                ) {
                                    removeIds.add(item.itemId)
                                }
                            }
                            for (id in removeIds) {
                                menu.removeItem(id)
                            }
                        } catch (ignored: java.lang.Exception) {
                        }
                        // Returning true lets the trimmed action mode start. An error while
                        // trimming is swallowed, and the menu keeps whatever state it reached.
                        return true
                    }

                    override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
                        return true
                    }

                    // False marks the click as not handled here, so the remaining entries keep
                    // their usual behaviour.
                    override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
                        return false
                    }

                    override fun onDestroyActionMode(mode: ActionMode) {}
                }
            }
    }

    /**
     * Requires the view to already have layout params. Reassigning them is what makes the view
     * pick up the new width, which is in pixels or a LayoutParams constant.
     */
    @JvmStatic
    fun setViewWidth(root: View, width: Int) {
        val params: ViewGroup.LayoutParams = root.layoutParams
        params.width = width
        root.layoutParams = params
    }

    /**
     * Resolves the language through ContextCompat.getContextForLanguage, so an app-level language
     * choice is taken into account. On API 24 and up, only the first locale in the list is
     * checked. The comparison goes through Locale("iw").language, so both sides are normalized by
     * Locale in the same way.
     */
    fun isHebrewLocale(): Boolean {
        val desiredLocale =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                ContextCompat.getContextForLanguage(applicationContext).resources?.configuration?.locales?.get(
                    0
                )
            } else {
                // noinspection deprecation
                ContextCompat.getContextForLanguage(applicationContext).resources?.configuration?.locale
            }
        return desiredLocale?.language != null && desiredLocale.language == Locale("iw").language
    }

    /**
     * Videos get a rectangular placeholder, and everything else a square one with music_card as
     * the fallback. A local file wins when the photo is marked file-only or the network is down;
     * otherwise the large URL is used. With neither, any pending Glide request is cleared first,
     * so it cannot later replace the fallback drawable that is set directly.
     */
    fun loadPhoto(photo: TfsPhoto?, ivImage: ImageView, type: String?) {
        val (pholderId, errorId) = if (type == "video") {
            R.drawable.placeholder_rectangle_sm to R.drawable.placeholder_square_sm
        } else {
            R.drawable.placeholder_square_sm to R.drawable.music_card
        }
        val large = photo?.large
        val file = photo?.file
        if(file!=null && (photo?.isOnlyFile == true || !NetworkMonitor.isConnected)){
            Glide.with(ivImage).load(file).placeholder(pholderId).fallback(errorId).into(ivImage)
        }else if(large?.isNotEmpty() == true){
            Glide.with(ivImage).load(large.toGlideUrl()).placeholder(pholderId).fallback(errorId)
                .into(ivImage)
        } else{
            Glide.with(ivImage).clear(ivImage)
            ivImage.setImageResource(errorId)
        }
    }

    /**
     * Uses the same drawable choice as loadPhoto, but only ever loads a remote link. A null or
     * empty link clears Glide before the fallback is shown.
     */
    fun loadImage(link: String?, ivImage: ImageView, type: String?) {
        val (pholderId, errorId) = if (type == "video") {
            R.drawable.placeholder_rectangle_sm to R.drawable.placeholder_square_sm
        } else {
            R.drawable.placeholder_square_sm to R.drawable.music_card
        }
        if(link?.isNotEmpty() == true){
            Glide.with(ivImage).load(link.toGlideUrl()).placeholder(pholderId).fallback(errorId)
                .into(ivImage)
        } else{
            Glide.with(ivImage).clear(ivImage)
            ivImage.setImageResource(errorId)
        }
    }

    /**
     * API 24 and up use compact mode, which separates block elements with single newlines; older
     * versions use the legacy parser. Parser failures are logged and give null.
     */
    fun String?.fromHtml(): CharSequence? {
        if (this == null) return null
        return try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Html.fromHtml(this, Html.FROM_HTML_MODE_COMPACT)
            } else {
                @Suppress("DEPRECATION") Html.fromHtml(this)
            }
        } catch (e: Throwable) {
            Logger.errorWithThrowable("AppUtil", e)
            null
        }
    }

    /**
     * Avoids repeating the manufacturer when the model already starts with it, ignoring case. For
     * example, "Samsung" with "SAMSUNG-X" gives "SAMSUNG-X", while "Google" with "Pixel" gives
     * "Google Pixel". An empty manufacturer always yields just the model. The trim drops the
     * trailing space when the model is empty.
     */
    fun getModelName(): String {
        val manufacturer = normalizeModel(Build.MANUFACTURER)
        val model = normalizeModel(Build.MODEL)
        return if (model.lowercase(Locale.getDefault()).startsWith(manufacturer.lowercase(Locale.getDefault()))) model else "$manufacturer $model".trim { it <= ' ' }
    }

    /**
     * Keyed by the raw pattern string, and entries are never evicted.
     */
    private var patternCache: HashMap<String, Pattern>? = null
    /**
     * Every pattern is compiled case-insensitive with DOTALL, so the same string always returns
     * the same cached instance with those flags.
     */
    fun compilePattern(pattern: String): Pattern? {
        if (patternCache == null) patternCache = HashMap<String, Pattern>()
        var pattern1 = patternCache?.get(pattern)
        if (pattern1 == null) {
            pattern1 = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE or Pattern.DOTALL)
            patternCache?.put(pattern, pattern1)
        }
        return pattern1
    }

    /**
     * Null, unparseable or empty HTML returns early, leaving the previous text in place. Links are
     * handled only when requested and not on solo or family player builds. Each URLSpan, whether
     * it came from the HTML or from Linkify, is swapped for a ClickableSpan with the same range
     * and flags. That span publishes a ClickEvent carrying the URL instead of opening it.
     */
    fun setHtmlText(textView: TextView, htmlText: String?, linkify: Boolean) {
        val text2 = htmlText?.fromHtml()
        if (text2 == null || text2.isEmpty()) return
        val canLinkify = linkify && !isSoloOrFamilyPlayer
        val s = SpannableStringBuilder(text2)
        if (canLinkify) {
            LinkifyCompat.addLinks(s, Linkify.ALL)
            val spans = s.getSpans(0, text2.length, URLSpan::class.java)
            for (span in spans) {
                val start = s.getSpanStart(span)
                val end = s.getSpanEnd(span)
                val flags = s.getSpanFlags(span)
                s.setSpan(object : ClickableSpan() {
                    override fun onClick(view: View) {
                        ClickEvent.clicks.onNext(ClickEvent(view, span.url))
                    }
                }, start, end, flags)
                // Removing the original span leaves exactly one click handler per link.
                s.removeSpan(span)
            }
        }
        textView.text = s
        if (canLinkify) {
            // The movement method is set only when link spans exist, since taps reach
            // ClickableSpans only through it.
            textView.movementMethod = LinkMovementMethod.getInstance()
        }
    }
}
