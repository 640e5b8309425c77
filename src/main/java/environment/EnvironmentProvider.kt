// fuel-android declares AndroidEnvironment internal: Kotlin 2 takes its constructor under this suppression, not its class literal.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package environment

import com.github.kittinunf.fuel.android.util.AndroidEnvironment
import com.github.kittinunf.fuel.core.DefaultEnvironment
import com.github.kittinunf.fuel.core.Environment

/**
 * Creates the Fuel environment dependent on the client's classpath. If it can find the android environment then
 * it will use that if not it'll use the plain java fallback
 */
object EnvironmentProvider {

    @JvmStatic
    fun createEnvironment(): Environment {
        return try {
            // Only a missing class selects the fallback. Any other instantiation failure
            // propagates to the caller instead of falling back.
            AndroidEnvironment()
        } catch (classNotFound: NoClassDefFoundError) {
            // Android environment is not on the classpath
            DefaultEnvironment()
        }
    }
}
