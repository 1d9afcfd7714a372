/*
 * Reflection-based container. It builds a class with the first constructor getConstructors lists,
 * passing the application Context or recursively resolved dependencies, and get caches one
 * instance per type.
 */
package di

import android.content.Context
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST")
class Injector private constructor(val app: Context) {
	val instances = HashMap<KClass<*>, Any>()
	val rootScope get() = this

	fun <T : Any> get(type: KClass<T>, qualifier: Any?, parameters: Any?): T =
		instances.getOrPut(type) { create(type.java) } as T

	fun <T> create(type: Class<T>): T = type.constructors[0].run {
		// create caches nothing itself, and a dependency cycle recurses until the stack overflows.
		newInstance(*parameterTypes.map { if (it == Context::class.java) app else get(it.kotlin, null, null) }.toTypedArray())
	} as T

	companion object {
		private var injector: Injector? = null

		fun from(context: Context): Injector = injector?.takeIf { it.app === context.applicationContext }
			?: Injector(context.applicationContext).also { injector = it }
	}
}
