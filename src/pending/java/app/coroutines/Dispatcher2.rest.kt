// Members of app.coroutines.Dispatcher2 (src/main/java/app/coroutines/Dispatcher2.kt), kept here out of the build:
// they are kotlinx.coroutines' own dispatcher internals (the polymorphic key, the debug name, the unconfined check and
// the limited-parallelism wrapper) and name classes that exist nowhere (LimitedDispatcher, ParallelismLimits,
// DispatcherKey, app.lambdas.SelectorFunction, DebugStrings, and a CategoryMapper in app.coroutines). Nothing in the
// project extends Dispatcher2; MultiFunction kind 15 only casts to it. Move them back, with these imports, when
// those classes exist.
package app.coroutines

import app.concurrent.LimitedDispatcher
import app.concurrent.ParallelismLimits
import app.lambdas.SelectorFunction

// abstract class Dispatcher2 ... {
    /**
     * Key is built on ContinuationInterceptor.Key, so a dispatcher can also be looked up as the
     * context's interceptor.
     */
    companion object {
        @JvmField
        val Key = DispatcherKey(ContinuationInterceptor.Key, SelectorFunction(15))
    }

    override fun toString(): String = "${javaClass.simpleName}@${DebugStrings.hexAddress(this)}"

    /**
     * A CategoryMapper always runs in place under this default, and every other dispatcher always
     * dispatches.
     */
    open fun isDispatchNeeded(context: CoroutineContext): Boolean = this !is CategoryMapper

    open fun limitedParallelism(parallelism: Int, name: String?): Dispatcher2 {
        // Parallelism is checked before wrapping. Each call returns a new LimitedDispatcher around
        // this dispatcher.
        ParallelismLimits.check(parallelism)
        return LimitedDispatcher(this, parallelism, name)
    }
