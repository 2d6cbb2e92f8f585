/*
 * Error callback that ignores every Throwable passed to it.
 */
package app.tasks2

internal class NoOpErrorHandler : (Throwable) -> Unit {
    override fun invoke(p1: Throwable): Unit {}
}
