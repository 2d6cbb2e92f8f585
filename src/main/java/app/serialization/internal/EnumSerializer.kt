package app.serialization.internal

import app.serialization.DescriptorElement

// Written from SwitchCallback kinds 21 and 22, their only user.

/** The source of a descriptor: its class annotations. */
class DescriptorSource(@JvmField val classAnnotations: List<Annotation>)

/** An enum's entry names and their elements. */
class EnumSerializer(@JvmField val names: Array<String>, private val elements: List<DescriptorElement>) {
    fun elementAt(index: Int): DescriptorElement = elements[index]
}
