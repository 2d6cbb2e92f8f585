package util

/** What to do with a receiver's registration. */
enum class ReceiverAction {
    REGISTER,
    UNREGISTER,
    LEAVE_AS_IS,
}
