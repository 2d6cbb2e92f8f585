package app.functions

/** Makes the functions client of one region (the cache keeps one per region). */
fun interface FunctionsFactory {
    fun create(): FunctionsClient
}
