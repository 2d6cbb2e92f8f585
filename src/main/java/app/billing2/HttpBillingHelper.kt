/*
 * Serves three roles through one class whose untyped slots url, param and header are cast
 * differently in each role, so the slots must be filled for the role in use before calling it. For
 * HTTP, fetch passes url and the param map through buildUrl, adds header entries as request
 * properties and returns the status with the UTF-8 body. For layout the slots hold a measure
 * record, a container and a widget list. For billing setup they hold a client, a shared flag and a
 * callback.
 */
package app.billing2

import app.adapters.MultiPurposeHandler
import android.util.Log
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.QueryPurchasesParams
import http.HttpResponse
import listeners.VolumeReceiverHolder
import app.tasks5.ClientOptions
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.UnsupportedEncodingException
import java.net.URL
import java.net.URLEncoder
import java.util.concurrent.atomic.AtomicBoolean
import javax.net.ssl.HttpsURLConnection

class HttpBillingHelper : BillingClientStateListener {
    companion object {
        @JvmStatic
        @Throws(UnsupportedEncodingException::class)
        fun buildUrl(url: String, params: HashMap<String, String?>): String {
            fun encode(value: String?) =
                if (value == null) "" else URLEncoder.encode(value, "UTF-8")

            val builtParams = StringBuilder().apply {
                val it = params.entries.iterator()
                if (it.hasNext()) {
                    val (key, v) = it.next()
                    append(key.toString()).append('=').append(encode(v))
                }
                while (it.hasNext()) {
                    val (k, v) = it.next()
                    append("&").append(k).append('=').append(encode(v))
                }
            }.toString()

            if (builtParams.isEmpty()) return url

            return if ("?" !in url) {
                "$url?$builtParams"
            } else if (url.endsWith("&")) {
                "$url$builtParams"
            } else {
                "$url&$builtParams"
            }
        }
    }

    // Shared slots; what each holds depends on which of this class's roles is in use.
    @JvmField
    var url: Any? = null

    @JvmField
    var param: Any? = null

    @JvmField
    var header: Any? = null

    fun addHeader(key: String?, value: String?) {
        (header as HashMap<String?, String?>)[key] = value
    }

    @Throws(IOException::class)
    fun fetch(): HttpResponse {
        ClientOptions.checkThread()

        // Fails with a cast exception unless url is a String and param is a HashMap.
        val url = buildUrl(this.url as String, param as HashMap<String, String?>)

        var conn: HttpsURLConnection? = null
        var input: InputStream? = null

        try {
            Log.isLoggable("FirebaseCrashlytics", Log.VERBOSE)
            conn = URL(url).openConnection() as HttpsURLConnection
            conn.readTimeout = 10000
            conn.connectTimeout = 10000
            conn.requestMethod = "GET"

            // add headers
            (header as HashMap<String?, String?>).entries.forEach { (key, value) -> conn.addRequestProperty(key, value) }

            conn.connect()

            val rspCode = conn.responseCode

            // For status 400 and above this throws instead, so callers get an IOException rather
            // than an HttpResponse.
            input = conn.inputStream

            // then read body as String
            var body: String? = null
            if (input != null) {
                val reader = BufferedReader(InputStreamReader(input, "UTF-8"))
                val buf = CharArray(8192)
                val sb = StringBuilder()
                var len = 0
                // Appends only the len chars that each read returns, until -1 marks the end of the
                // stream.
                while (reader.read(buf).also { len = it } != -1) {
                    sb.appendRange(buf, 0, len)
                }
                body = sb.toString()
            }

            return HttpResponse(rspCode, body)
        } finally {
            input?.close()
            if (conn != null) {
                conn.disconnect()
            }
        }
    }

    /**
     * Fills the record in param from the widget, lets measurer.b complete it, then writes e, f, h
     * and g back to the widget. Example: p0 = [3, 2], W = 1.5 and t[0] = 4 turn a from 3 into 1. j
     * holds mode only during the call.
     */
    fun measure(mode: Int, measurer: B.e_2, widget: y.d_2): Boolean {
        val p0 = widget.p0
        val measure = param as z.b_2
        measure.a = p0[0]
        measure.b = p0[1]
        measure.c = widget.q()
        measure.d = widget.k()
        measure.i = false
        measure.j = mode
        val horizontalMatch = measure.a == 3
        val verticalMatch = measure.b == 3
        val horizontalRatio = horizontalMatch && widget.W > 0.0f
        val verticalRatio = verticalMatch && widget.W > 0.0f
        val t = widget.t
        if (horizontalRatio && t[0] == 4) {
            measure.a = 1
        }
        if (verticalRatio && t[1] == 4) {
            measure.b = 1
        }
        measurer.b(widget, measure)
        widget.O(measure.e)
        widget.L(measure.f)
        widget.E = measure.h
        widget.I(measure.g)
        measure.j = 0
        return measure.i
    }

    /**
     * Zeroes b0 and c0 while O and L run, then restores them with negatives stored as 0 (-5
     * becomes 0, 12 stays 12). The level and U() go to the container in header, which need not be
     * the argument.
     */
    fun layoutWithSize(container: y.e_2, level: Int, width: Int, height: Int) {
        val minWidth = container.b0
        val minHeight = container.c0
        container.b0 = 0
        container.c0 = 0
        container.O(width)
        container.L(height)
        if (minWidth < 0) {
            container.b0 = 0
        } else {
            container.b0 = minWidth
        }
        if (minHeight < 0) {
            container.c0 = 0
        } else {
            container.c0 = minHeight
        }
        val layout = header as y.e_2
        layout.t0 = level
        layout.U()
    }

    /**
     * Refills the list in url with the children of q0 that have 3 in either p0 slot.
     */
    fun collectMatchingWidgets(container: y.e_2) {
        val widgets = url as ArrayList<y.d_2>
        widgets.clear()
        val size = container.q0.size
        for (index in 0 until size) {
            val widget = container.q0[index] as y.d_2
            val p0 = widget.p0
            if (p0[0] == 3 || p0[1] == 3) {
                widgets.add(widget)
            }
        }
        container.s0.b = true
    }

    override fun onBillingServiceDisconnected() {}

    /**
     * On failure, compareAndSet lets this path end the connection at most once per shared flag. On
     * success, subscription purchases arrive asynchronously at a VolumeReceiverHolder built from
     * the same flag, client and callback.
     */
    override fun onBillingSetupFinished(billingResult: BillingResult) {
        val responseCode: Int = billingResult.responseCode
        val client = param as BillingClient
        val `val` = url as AtomicBoolean
        if (responseCode != BillingResponseCode.OK) {
            if (`val`.compareAndSet(false, true)) {
                client.endConnection()
            }
            return
        }
        val cb = header as MultiPurposeHandler
        val queryPurchasesParams: QueryPurchasesParams =
            QueryPurchasesParams.newBuilder().setProductType("subs").build()
        client.queryPurchasesAsync(queryPurchasesParams, VolumeReceiverHolder(`val`, client, cb, 9))
    }

}
