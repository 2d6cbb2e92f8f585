/*
 * Builds the ViewModelProvider.Factory for a fragment-scoped view model, resolving a lazily
 * created store owner first. One class covers twelve fragment types, and id chooses which type the
 * fragment is cast to when the owner gives no factory.
 */
package app.ui.callbacks

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.project.rbxproject.ui.fragments.AddToThisSessionFragment
import com.project.rbxproject.ui.fragments.BeatLibraryContainerFragment
import com.project.rbxproject.ui.fragments.BeatListFragment
import com.project.rbxproject.ui.fragments.NordezaEntrainmentGuideFragment
import com.project.rbxproject.ui.fragments.CustomSessionFragment
import com.project.rbxproject.ui.fragments.GuidesFragment
import com.project.rbxproject.ui.fragments.HowToUseFragment
import com.project.rbxproject.ui.fragments.IsochronicTonesGuideFragment
import com.project.rbxproject.ui.fragments.SearchBeatLibraryFragment
import com.project.rbxproject.ui.fragments.SessionBeatSearchFragment
import com.project.rbxproject.ui.fragments.SessionCreationV2Fragment
import com.project.rbxproject.ui.fragments.SolfeggioGuideFragment

// Uses the owner's default factory when it has one, otherwise the fragment's own.
class ViewModelStoreLambda(val fragment: Fragment, val ownerDelegate: Lazy<ViewModelStoreOwner>, val id: Int) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        // Reading value resolves the Lazy, so the owner is created by the first call at the
        // latest, not when this object is built.
        val owner = ownerDelegate.value
        return (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
            ?: when (id) {
                // Ids 0 to 10 each name one fragment class; for example, id 4 expects a
                // CustomSessionFragment, and a fragment of another class throws
                // ClassCastException. Any other id, negatives included, takes the
                // SolfeggioGuideFragment branch.
                0 -> (fragment as AddToThisSessionFragment).defaultViewModelProviderFactory
                1 -> (fragment as BeatLibraryContainerFragment).defaultViewModelProviderFactory
                2 -> (fragment as BeatListFragment).defaultViewModelProviderFactory
                3 -> (fragment as NordezaEntrainmentGuideFragment).defaultViewModelProviderFactory
                4 -> (fragment as CustomSessionFragment).defaultViewModelProviderFactory
                5 -> (fragment as GuidesFragment).defaultViewModelProviderFactory
                6 -> (fragment as HowToUseFragment).defaultViewModelProviderFactory
                7 -> (fragment as IsochronicTonesGuideFragment).defaultViewModelProviderFactory
                8 -> (fragment as SearchBeatLibraryFragment).defaultViewModelProviderFactory
                9 -> (fragment as SessionBeatSearchFragment).defaultViewModelProviderFactory
                10 -> (fragment as SessionCreationV2Fragment).defaultViewModelProviderFactory
                else -> (fragment as SolfeggioGuideFragment).defaultViewModelProviderFactory
            }
    }
}
