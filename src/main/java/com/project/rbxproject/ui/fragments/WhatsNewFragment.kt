/*
 * Shows a one-screen what's-new notice with a close button and a confirm button. onCreateView
 * checks six required views but keeps only the root and those two buttons in the binding.
 * onViewCreated sends both button clicks to WhatsNewClickListener with index 0 or 1. It also
 * routes system back through a NavigationCallback tied to the view lifecycle. dismissWhatsNew
 * records the seen marker in OnboardingPrefs and then leaves the screen by popping the navigation
 * back stack.
 */
package com.project.rbxproject.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.widget.NestedScrollView
import androidx.navigation.fragment.findNavController
import androidx.viewbinding.ViewBindings
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import dagger.hilt.android.AndroidEntryPoint
import app.ui.binding.CardItemBinding
import app.ui.callbacks.WhatsNewClickListener
import javax.inject.Inject
import navigation.NavigationCallback
import app.home.model.OnboardingPrefs

@AndroidEntryPoint
class WhatsNewFragment : Hilt_WhatsNewFragment() {

    /**
     * Set only when every required view is found, and cleared in onDestroyView.
     */
    var binding: CardItemBinding? = null

    @Inject
    lateinit var sharedPreferencesManager: OnboardingPrefs

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(2131558529, container, false)
        // Id of the view that is checked next; reported if it is missing
        var missingId = 2131361965
        // The first missing view ends the chain, and its id, held in missingId, is reported in the
        // exception.
        if (ViewBindings.findChildViewById<AppBarLayout>(view, 2131361965) != null) {
            missingId = 2131361989
            val btnClose = ViewBindings.findChildViewById<AppCompatImageButton>(view, 2131361989)
            if (btnClose != null) {
                missingId = 2131362154
                if (ViewBindings.findChildViewById<CollapsingToolbarLayout>(view, 2131362154) != null) {
                    missingId = 2131362724
                    // The scroll view and the two toolbars are only checked for presence and are
                    // not stored.
                    if (ViewBindings.findChildViewById<NestedScrollView>(view, 2131362724) != null) {
                        missingId = 2131363143
                        val btnAllRight = ViewBindings.findChildViewById<Button>(view, 2131363143)
                        if (btnAllRight != null) {
                            missingId = 2131363272
                            if (ViewBindings.findChildViewById<Toolbar>(view, 2131363272) != null) {
                                val root = view as CoordinatorLayout
                                // The binding receives the close button and then the confirm
                                // button; the app bar, scroll view and toolbars are not stored.
                                binding = CardItemBinding(root, btnClose, btnAllRight, 1)
                                return root
                            }
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The !! holds because onViewCreated runs only after onCreateView has returned, so binding
        // is already set.
        binding!!.firstView.setOnClickListener(WhatsNewClickListener(this, 0))
        binding!!.secondView.setOnClickListener(WhatsNewClickListener(this, 1))

        // Tied to the view lifecycle, the callback handles back presses only while the view is
        // started and is removed when it is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            NavigationCallback(5, this, false)
        )
    }

    // Updates "LAST_WHATS_NEW_VERSION" in SharedPreferences and pops back
    fun dismissWhatsNew() {
        // Always writes the fixed value 1, so repeated dismissals store the same marker.
        sharedPreferencesManager.putInt("LAST_WHATS_NEW_VERSION", 1)
        // popBackStack returns false when there is nothing to pop; the result is not checked.
        findNavController().popBackStack()
    }
}
