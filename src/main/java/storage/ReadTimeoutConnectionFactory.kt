package storage

import com.google.firebase.storage.network.connection.HttpURLConnectionFactory
import java.net.HttpURLConnection
import java.net.URL

/** Wraps Storage's connection factory so that every connection has a read timeout. */
class ReadTimeoutConnectionFactory(
    val delegate: HttpURLConnectionFactory,
    private val readTimeoutMillis: Int = 30_000,
) : HttpURLConnectionFactory {
    override fun createInstance(url: URL): HttpURLConnection =
        delegate.createInstance(url).apply { readTimeout = readTimeoutMillis }
}
