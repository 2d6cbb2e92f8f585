package app.analytics

/** Written from its callers (boxedResultOf, RetryHandler): the boxed result of a block, so a null result is told from a timeout. */
internal class ValueHolder(val value: Any?)
