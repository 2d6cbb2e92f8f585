package app.playback

import com.project.rbxproject.MainActivity

internal class ActivityGetterLambda(
    private val activity: MainActivity,
    private val index: Int,
) : () -> Any? {
    override fun invoke(): Any? {
        // Indices repeat the activity's view-model store, creation extras and factory (as
        // PlayPageLazyProvider's kinds do) in a cycle of three. Index 14 and above, and any negative
        // index, fall through to the factory.
        return when (index) {
            0 -> activity.viewModelStore
            1 -> activity.defaultViewModelCreationExtras
            2 -> activity.defaultViewModelProviderFactory
            3 -> activity.viewModelStore
            4 -> activity.defaultViewModelCreationExtras
            5 -> activity.defaultViewModelProviderFactory
            6 -> activity.viewModelStore
            7 -> activity.defaultViewModelCreationExtras
            8 -> activity.defaultViewModelProviderFactory
            9 -> activity.viewModelStore
            10 -> activity.defaultViewModelCreationExtras
            11 -> activity.defaultViewModelProviderFactory
            12 -> activity.viewModelStore
            13 -> activity.defaultViewModelCreationExtras
            else -> activity.defaultViewModelProviderFactory
        }
    }
}
