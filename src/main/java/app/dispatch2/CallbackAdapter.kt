package app.dispatch2

import android.os.Bundle

import org.json.JSONException
import org.json.JSONObject

/**
 * Callback delegate for several SDK interfaces; [target] holds the object each one works on.
 *
 * Also hosts [buildEventJson] which serializes analytics events for breadcrumbs.
 */
class CallbackAdapter(@JvmField var target: Any?) {

    /**
     * With no target, recordAnalyticsEvent drops every event until attachCrashlytics supplies a
     * repository.
     */
    constructor() : this(null)

    companion object {
        @JvmStatic
        @Throws(JSONException::class)
        fun buildEventJson(name: String, bundle: Bundle): String {
            val root = JSONObject()
            val params = JSONObject()
            for (k in bundle.keySet()) {
                // org.json drops a key whose value is null. A NaN or infinite number throws
                // JSONException.
                params.put(k, bundle.get(k))
            }
            root.put("name", name)
            root.put("parameters", params)
            return root.toString()
        }
    }
}
