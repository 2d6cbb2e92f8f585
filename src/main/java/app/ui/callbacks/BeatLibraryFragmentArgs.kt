/*
 * Holds the navigation arguments for the beat library screen and builds them from a Bundle.
 */
package app.ui.callbacks

import android.os.Bundle

data class BeatLibraryFragmentArgs(
    val category: String,
) : androidx.navigation.NavArgs {
    companion object {

        @JvmStatic
        fun fromBundle(bundle: Bundle): BeatLibraryFragmentArgs {
            bundle.setClassLoader(BeatLibraryFragmentArgs::class.java.classLoader)
            val __category: String?
            __category = if (bundle.containsKey("category")) {
                bundle.getString("category")
                    ?: throw IllegalArgumentException("Argument \"category\" is marked as non-null but was passed a null value.")} else {
                "sleep"
            }
            return BeatLibraryFragmentArgs(__category)
        }
    }
    override fun toString(): String {
        return "BeatLibraryContainerFragmentArgs(" +
                "category=" + category +
                ")"
    }
}
