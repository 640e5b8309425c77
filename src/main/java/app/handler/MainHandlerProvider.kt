/*
 * Builds Android Handlers for a given Looper, preferring asynchronous ones whose messages are not
 * held back by the looper's sync barriers, and exposes a coroutine dispatcher on the main looper
 * built from one. The async handler comes through reflection, createAsync on API 28 and later and
 * the three-argument constructor earlier, falling back to a plain Handler.
 */
package app.handler

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import kotlinx.coroutines.android.HandlerDispatcher
import kotlinx.coroutines.android.asCoroutineDispatcher

object MainHandlerProvider {

    // Dispatcher on the main looper, or null if it cannot be created
    val mainHandler: HandlerDispatcher? =
        runCatching { createHandler(Looper.getMainLooper(), true).asCoroutineDispatcher() }.getOrNull()

    @Volatile
    private var choreographer: Choreographer? = null

    // Async handler where the platform allows it, plain handler otherwise
    fun createHandler(looper: Looper, async: Boolean): Handler =
        when {
            async && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ->
                Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java).invoke(null, looper) as Handler

            async -> {
                try {
                    val ctor = Handler::class.java.getDeclaredConstructor(
                        Looper::class.java,
                        Handler.Callback::class.java,
                        Boolean::class.javaPrimitiveType
                    )
                    ctor.newInstance(looper, null, true)
                } catch (e: NoSuchMethodException) {
                    Handler(looper)
                }
            }

            else -> Handler(looper)
        }
}
