/*
 * Shows a list of photos from the launching intent, one full-page image per ViewPager page.
 * onCreate decodes the JSON extra into MyArgs, turns a missing list into an empty one, and
 * installs an anonymous PagerAdapter that creates and removes page views on demand. Each page
 * inflates its own binding and has Glide load the first non-null of the photo's file, large and
 * small strings.
 */
package app.tfs.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.arguments.getJsonArg
import app.network.GsonHolder
import app.res.R
import app.tfs.model.TfsPhoto
import app.ui.binding.ImageSlideBinding
import com.bumptech.glide.Glide

/** An album's artwork, one image a page; each image can be zoomed and panned. */
class ActivitySlideshow : AppCompatActivity() {

    /** The images to show; passed as JSON under JSON_ARGUMENTS. */
    class MyArgs(val artwork: List<TfsPhoto>?)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_slideshow)
        /**
         * The trailing lambda builds the fallback value, a MyArgs with no artwork, so the activity
         * can still open without a usable extra.
         */
        val args = getJsonArg("JSON_ARGUMENTS", intent.extras, MyArgs::class, GsonHolder.getGson()) { MyArgs(null) }
        /**
         * A null list becomes empty, so getCount returns 0 and the pager simply shows no pages.
         */
        val photos = args.artwork ?: emptyList()
        findViewById<ViewPager>(R.id.viewPager)!!.adapter = object : PagerAdapter() {
            override fun getCount() = photos.size

            // instantiateItem returns the page's root view as its key, so a view belongs to a key
            // only when they are the same instance.
            override fun isViewFromObject(view: View, obj: Any) = view === obj

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val page = ImageSlideBinding.inflate(LayoutInflater.from(container.context), container, false)
                val photo = photos[position]
                // Prefers the downloaded file, then the large image, then the small one.
                Glide.with(page.imageView).load(photo.file ?: photo.large ?: photo.small).into(page.imageView)
                page.loadingIndicator.hide()
                container.addView(page.root)
                return page.root
            }

            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                // Removes the same root view that instantiateItem added and returned as the key.
                container.removeView(obj as View)
            }
        }
    }
}
