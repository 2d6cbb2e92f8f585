package app.proto

// Written from SwitchCallback kind 20, their only user: a request message holding a map of named values.
class FieldMap private constructor(@JvmField val values: Map<String, Any?>) {
    class Builder {
        private val values = LinkedHashMap<String, Any?>()

        /** The value comes first and the key second, as the caller passes them. */
        fun put(value: Any?, key: String): Builder {
            values[key] = value
            return this
        }

        fun build(): FieldMap = FieldMap(LinkedHashMap(values))
    }

    companion object {
        @JvmStatic
        fun newBuilder(): Builder = Builder()
    }
}

class PathRequest private constructor(@JvmField val map: FieldMap?) {
    class Builder {
        private var map: FieldMap? = null

        fun setMap(fields: FieldMap.Builder): Builder {
            map = fields.build()
            return this
        }

        fun build(): PathRequest = PathRequest(map)
    }

    companion object {
        @JvmStatic
        fun newBuilder(): Builder = Builder()
    }
}
