/*
 * Activity base that inflates layoutId() in onCreate and keeps at most one progress dialog open.
 */
package base

import android.app.ProgressDialog
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

abstract class BaseActivity : AppCompatActivity() {
	private var progress: ProgressDialog? = null

	abstract fun layoutId(): Int

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(layoutId())
	}

	fun showProgress(message: String) {
		// Dismissing first stops a repeated call from leaving the earlier dialog open.
		hideProgress()
		progress = ProgressDialog.show(this, null, message)
	}

	fun hideProgress() {
		progress?.dismiss()
		progress = null
	}
}
