package dialogext

import android.view.View
import dialogs.AppDialog
import com.afollestad.materialdialogs.customview.customView as materialCustomView

fun AppDialog.customView(viewRes: Int?, view: View?, scrollable: Boolean, noVerticalPadding: Boolean) =
	materialCustomView(viewRes, view, scrollable, noVerticalPadding)
