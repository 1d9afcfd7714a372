/*
 * Photo record that parcels itself as a three-string array, so it can travel in Intent extras and
 * fragment arguments.
 */
package model

import android.os.*

data class Photo(val id: String, val url: String, val album: String) : Parcelable {
	override fun describeContents() = 0

	override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.writeStringArray(arrayOf(id, url, album))

	companion object CREATOR : Parcelable.Creator<Photo> {
		// Reads the values back in write order: index 0 is id, 1 is url and 2 is album.
		override fun createFromParcel(parcel: Parcel) = parcel.createStringArray()!!.let { Photo(it[0], it[1], it[2]) }
		override fun newArray(size: Int) = arrayOfNulls<Photo>(size)
	}
}
