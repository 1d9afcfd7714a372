package injection

import androidx.activity.ComponentActivity
import androidx.lifecycle.*
import di.Injector
import kotlin.reflect.KClass

object ViewModelInjector {
	fun getViewModel(owner: ComponentActivity, type: KClass<out ViewModel>, qualifier: Any?, parameters: Any?): ViewModel =
		ViewModelProvider(owner, object : ViewModelProvider.Factory {
			override fun <T : ViewModel> create(modelClass: Class<T>): T = Injector.from(owner).create(modelClass)
		}).get(type.java)
}
