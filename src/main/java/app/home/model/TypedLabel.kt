/*
 * Pairs a Class object with a text label, compared by identity.
 */
package app.home.model

class TypedLabel(val type: Class<*>, val label: String)
