/*
 * Returns an activity-scoped ViewModel, letting the Injector fill its constructor when the owner's
 * store has none.
 */
package injection

import androidx.activity.ComponentActivity
import androidx.lifecycle.*
import di.Injector
import kotlin.reflect.KClass

object ViewModelInjector {
	fun <T : ViewModel> getViewModel(owner: ComponentActivity, type: KClass<T>, qualifier: Any?, parameters: Any?): T =
		ViewModelProvider(owner, object : ViewModelProvider.Factory {
			// Uses create, not get, so the Injector keeps no copy and the lifetime follows the
			// ViewModelStore.
			override fun <T : ViewModel> create(modelClass: Class<T>): T = Injector.from(owner).create(modelClass)
		}).get(type.java)
}
