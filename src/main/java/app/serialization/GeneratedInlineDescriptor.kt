/*
 * Describes an inline class with exactly one element, built from a generated serializer. Two such
 * descriptors are equal when their serial name, inline flag, type parameter descriptors and each
 * element's name and kind all match.
 */
package app.serialization

import descriptors.Descriptor
import lazyinit.LazyValue

class GeneratedInlineDescriptor(
    name: String,
    generatedSerializer: GeneratedSerializer<*>
) : SerialBase(
    name,
    generatedSerializer,
    1
) {
    override val isInline: Boolean = true

    @Suppress("UNCHECKED_CAST")
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GeneratedInlineDescriptor) return false
        if (serialName != other.serialName) return false
        if (!other.isInline) return false
        // Reading both lazy values forces the type parameter descriptors to be computed, and the
        // arrays are then compared element by element.
        if (!((typeParameterDescriptors as LazyValue<*>).value as Array<Descriptor>)
                .contentEquals((other.typeParameterDescriptors as LazyValue<*>).value as Array<Descriptor>)
        ) return false
        if (elementsCount != other.elementsCount) return false
        for (i in 0 until elementsCount) {
            // Elements are compared only by serial name and kind, not by their full structure.
            if (getElementDescriptor(i).serialName != other.getElementDescriptor(i).serialName) return false
            if (getElementDescriptor(i).kind != other.getElementDescriptor(i).kind) return false
        }
        return true
    }

    override fun hashCode(): Int = super.hashCode() * 31
}
