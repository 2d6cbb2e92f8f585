// Stand-in for the Mixpanel Android SDK (not served): logs each event, identity and profile change.
package com.mixpanel.android.mpmetrics

import android.content.Context
import android.util.Log
import org.json.JSONObject

/**
 * Nothing is sent to Mixpanel's servers. Events stay in the events list and each call only logs,
 * while trackAutomaticEvents and setEnableLogging change nothing.
 */
class MixpanelAPI private constructor(val token: String) {
    private var logging = false

    val people: People = People()

    /** The events tracked in this process with their properties, oldest first. */
    val events: MutableList<Pair<String, JSONObject?>> = java.util.Collections.synchronizedList(mutableListOf())

    fun setEnableLogging(enable: Boolean) {
        logging = enable
    }

    fun track(eventName: String, properties: JSONObject?) {
        events.add(eventName to properties)
        Log.i(TAG, "track $eventName ${properties ?: ""}")
    }

    fun identify(distinctId: String) {
        Log.i(TAG, "identify $distinctId")
    }

    fun registerSuperProperties(superProperties: JSONObject) {
        Log.i(TAG, "super properties $superProperties")
    }

    inner class People {
        fun set(properties: JSONObject) {
            Log.i(TAG, "people set $properties")
        }

        fun increment(name: String, increment: Double) {
            Log.i(TAG, "people increment $name by $increment")
        }
    }

    companion object {
        private const val TAG = "Mixpanel"
        private val instances = HashMap<String, MixpanelAPI>()

        @JvmStatic
        fun getInstance(context: Context, token: String, trackAutomaticEvents: Boolean): MixpanelAPI =
            synchronized(instances) { instances.getOrPut(token) { MixpanelAPI(token) } }
    }
}
