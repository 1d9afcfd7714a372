package base

import android.app.ProgressDialog
import android.os.Bundle
import compat.CompatActivity

abstract class BaseActivity : CompatActivity() {
	private var progress: ProgressDialog? = null

	abstract fun layoutId(): Int

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(layoutId())
	}

	fun showProgress(message: String) {
		hideProgress()
		progress = ProgressDialog.show(this, null, message)
	}

	fun hideProgress() {
		progress?.dismiss()
		progress = null
	}
}
