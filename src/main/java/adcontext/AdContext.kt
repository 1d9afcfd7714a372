/*
 * Holds the activity that AdsManager's loaders pass to each ad SDK.
 */
package adcontext

import android.app.Activity

class AdContext(val activity: Activity)
