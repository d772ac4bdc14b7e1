/*
 * A flexible-adapter item for one profile tile. It shows the profile's name and picture, loaded
 * with Glide, and calls onClick when the tile is tapped. Items are matched by profile id, and a
 * null profile is allowed throughout.
 */
package item

import android.view.View
import app.res.R
import app.tfs.model.TfsProfile
import app.ui.binding.NameItemBinding
import com.bumptech.glide.Glide
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.flexibleadapter.items.IFlexible
import holder.ItemViewHolder

/** A profile in the "who's listening" grid: its picture and name; a tap picks it. */
class ProfileItem(val profile: TfsProfile?, private val onClick: () -> Unit) : AbstractFlexibleItem<ProfileItem.ProfileHolder>() {

    override fun getLayoutRes(): Int = R.layout.flex_item_profile

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>?): ProfileHolder = ProfileHolder(view, adapter)

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>?, holder: ProfileHolder, position: Int, payloads: MutableList<Any>?) {
        // A missing profile or name leaves the name text empty.
        holder.binding.tvName.text = profile?.name
        // When the model is null (no profile or no image), Glide shows the fallback. The
        // placeholder covers the load itself, so both cases show the default user image.
        Glide.with(holder.binding.ivImage).load(profile?.img).fallback(R.drawable.default_user_image)
            .placeholder(R.drawable.default_user_image).into(holder.binding.ivImage)
        holder.binding.root.setOnClickListener { onClick() }
    }

    /**
     * Two null profiles, or two profiles without ids, count as equal because null equals null.
     */
    override fun equals(other: Any?): Boolean = other is ProfileItem && other.profile?.id == profile?.id

    /**
     * Kotlin's hashCode on a null id gives 0, which stays consistent with equals.
     */
    override fun hashCode(): Int = profile?.id.hashCode()

    class ProfileHolder(view: View, adapter: FlexibleAdapter<*>?) : ItemViewHolder(view, adapter) {
        val binding: NameItemBinding = NameItemBinding.bind(view)
    }
}
