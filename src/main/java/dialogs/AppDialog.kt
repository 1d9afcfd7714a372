package dialogs

typealias AppDialog = com.afollestad.materialdialogs.MaterialDialog
