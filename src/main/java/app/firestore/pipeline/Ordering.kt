package app.firestore.pipeline

import app.firestore.reader.UserDataReader

// Written from SwitchCallback kinds 19 and 20, their only user: one ordering of a query pipeline.
enum class Direction(@JvmField val value: String) { ASCENDING("ascending"), DESCENDING("descending") }

/** A field the ordering sorts by; as a request value it is the field path. */
class OrderExpression(@JvmField val fieldPath: String) {
    fun toProto(reader: UserDataReader): Any = fieldPath
}

class Ordering(@JvmField val expression: OrderExpression, @JvmField val direction: Direction)

class ViewHolderSource(@JvmField val source: Any?)
