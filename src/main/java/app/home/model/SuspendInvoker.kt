package app.home.model

import app.repository.FetchDownloadUrls
import kotlinx.coroutines.CoroutineScope

/** Coroutine block that runs [fetch] once and returns its result. */
internal class SuspendInvoker(private val fetch: FetchDownloadUrls) : suspend (CoroutineScope) -> Any? {
    /**
     * Each call runs fetch again; no result is kept between calls.
     */
    override suspend fun invoke(scope: CoroutineScope): Any? = fetch()
}
