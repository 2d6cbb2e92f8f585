package app.serialization

// Written from SwitchCallback kinds 18 and 21, their only user.

/** A named element of a descriptor. */
class DescriptorElement(private val name: String) {
    fun getName(): String = name
}

/** The names and elements of a descriptor, index by index. */
class TableHolder(@JvmField val names: List<String>, @JvmField val elements: List<DescriptorElement>)

/** Builds a descriptor; the class annotations are copied onto it. */
class DescriptorBuilder {
    @JvmField
    var annotations: List<Annotation> = emptyList()
}
