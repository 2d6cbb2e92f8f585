/*
 * A bound reference whose b() returns the simple class name of its receiver, so the receiver must
 * not be null.
 */
package app.concurrent

class ReceiverSimpleNameReference(
    receiver: Any?,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int,
) : kotlin.jvm.internal.x_2(
    receiver,
    owner,
    name,
    signature,
    flags,
) {
    override fun b(): Any? = receiver!!::class.java.simpleName
}
