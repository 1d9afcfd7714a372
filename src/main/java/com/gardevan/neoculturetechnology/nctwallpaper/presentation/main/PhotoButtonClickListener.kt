/*
 * Handles the viewer's photo buttons for the photo the activity currently shows.
 */
package com.gardevan.neoculturetechnology.nctwallpaper.presentation.main

import android.Manifest
import android.content.Intent
import android.view.View
import pub.devrel.easypermissions.EasyPermissions

/** 0: save, 1: share, 2: favourite. */
class PhotoButtonClickListener(val activity: PhotoViewActivity, val action: Int) : View.OnClickListener {
	override fun onClick(view: View) {
		// Throws NullPointerException when the activity has no photo.
		val photo = activity.photo!!
		val storage = Manifest.permission.WRITE_EXTERNAL_STORAGE
		when (action) {
			// Without storage permission, this click only asks for it. The answer returns to the
			// activity under permissionRequestCode, and nothing is saved here.
			0 -> if (EasyPermissions.hasPermissions(activity, storage)) {
				activity.savePhoto()
			} else {
				EasyPermissions.requestPermissions(activity, "Saving photos needs storage.", activity.permissionRequestCode, storage)
			}
			1 -> activity.startActivity(Intent.createChooser(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, photo.url), null))
			// toggle stores the flipped flag and returns the new value, which goes to
			// favoriteEvent's observers.
			2 -> activity.getViewModel().favoriteEvent.value = activity.favRepository.toggle(photo.id)
		}
	}
}
