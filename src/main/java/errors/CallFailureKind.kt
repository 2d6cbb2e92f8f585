package errors

/** How a failed cloud call ended: the server (or the call) failed, or the network gave no answer. */
enum class CallFailureKind {
    SERVER_OR_CALL_FAILURE,
    NETWORK_FAILED_WITH_NO_SERVER_ANSWER,
}
