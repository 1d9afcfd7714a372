/*
 * One pager page: an ImageView filling its parent, into which Glide loads the Photo parcelled
 * under the "photo" argument.
 */
package fragments

import android.os.Bundle
import android.view.*
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import model.Photo

class PhotoFragment : Fragment() {
	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
		ImageView(inflater.context).apply {
			layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
			// Throws if the fragment has no arguments or no photo; Glide.with(fragment) ties the
			// load to the fragment's lifecycle.
			Glide.with(this@PhotoFragment).load(requireArguments().getParcelable<Photo>("photo")!!.url).into(this)
		}
}
