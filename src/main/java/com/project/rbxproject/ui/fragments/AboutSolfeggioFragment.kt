/*
 * Fills a scrolling text page from string resources chosen by a "category" argument. onCreateView
 * inflates the layout, checks that four text views exist and keeps three of them in a binding that
 * stays set until onDestroyView clears it. onViewCreated then reads the argument. For each of nine
 * fixed numeric strings it writes three resources into the three kept views, trimming the first
 * text to its opening paragraph. Any other argument, or none, leaves the views as the layout
 * inflated them.
 */
package com.project.rbxproject.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.viewbinding.ViewBindings

import app.ui.binding.ScrollLayoutBinding

import com.project.rbxproject.ui.custom.TopFadingEdgeNestedScrollView

import app.viewmodel.PlayPageViewModel as MainViewModel

import strings.isNumeric

import app.support2.CallbackAdapter

class AboutSolfeggioFragment : Fragment() {

    /**
     * Holds the views between onCreateView and onDestroyView and is null outside that span, which
     * is why onViewCreated reaches the views only through safe calls.
     */
    private var binding: ScrollLayoutBinding? = null

    /**
     * Scoped to the hosting activity, so this is the same instance that other fragments of that
     * activity get from activityViewModels.
     */
    private val mainViewModel by activityViewModels<MainViewModel>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(2131558473, container, false)
        // id always names the view being looked up, so when a lookup returns null the exception
        // below reports that view's resource name; each successful lookup moves id on to the next
        // view.
        var id = 2131363086
        // This view must exist for the layout to be accepted, but it is not kept in the binding.
        if (ViewBindings.findChildViewById<TextView>(view, 2131363086) != null) {
            id = 2131363088
            val firstView = ViewBindings.findChildViewById<TextView>(view, 2131363088)
            if (firstView != null) {
                id = 2131363089
                val secondView = ViewBindings.findChildViewById<TextView>(view, 2131363089)
                if (secondView != null) {
                    id = 2131363091
                    val thirdView = ViewBindings.findChildViewById<TextView>(view, 2131363091)
                    if (thirdView != null) {
                        val root = view as TopFadingEdgeNestedScrollView
                        // Reached only when all four lookups succeed; the inflated root itself is
                        // cast to the custom scroll view, so a layout with a root of another type
                        // fails here with ClassCastException.
                        binding = ScrollLayoutBinding(root, firstView, secondView, thirdView, 0)
                        return root
                    }
                }
            }
        }
        // Reached from any failed lookup; if the second lookup fails, for example, id still holds
        // 2131363088 and that view's name goes into the message.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onDestroyView() {
        // Cleared before super so the fragment stops referring to views of a destroyed hierarchy;
        // the next view gets a fresh binding from onCreateView.
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Apply window insets to the page
        ViewCompat.setOnApplyWindowInsetsListener(view, CallbackAdapter(8))

        // Null when no arguments were set or the key is absent; the check below is then false and
        // no text is written.
        val category = arguments?.getString("category")

        // Only strings that pass isNumeric reach the when, and among those only the nine literals
        // below change any text.
        if (category?.isNumeric() == true) {
            // Every branch fills the same three views from its own three resources: thirdView
            // through the fragment's getString, and secondView and firstView through the context's
            // resources.
            when (category) {
                "174" -> {
                    (binding?.thirdView as TextView?)?.text = getString(2132018132)
                    (binding?.secondView as TextView?)?.text = requireContext().resources.getString(2132017557)
                    (binding?.firstView as TextView?)?.text =
                        requireContext().resources.getString(2132017266).let {
                            // Keeps the text before the first blank line and falls back to the
                            // whole string when there is none, so "A\n\nB" becomes "A" while
                            // "A\nB" stays unchanged.
                            it.substringBefore("\n\n", it)
                        }
                }

                "285" -> {
                    (binding?.thirdView as TextView?)?.text = getString(2132018133)
                    (binding?.secondView as TextView?)?.text = requireContext().resources.getString(2132017558)
                    (binding?.firstView as TextView?)?.text =
                        requireContext().resources.getString(2132017267).let {
                            it.substringBefore("\n\n", it)
                        }
                }

                "396" -> {
                    (binding?.thirdView as TextView?)?.text = getString(2132018134)
                    (binding?.secondView as TextView?)?.text = requireContext().resources.getString(2132017559)
                    (binding?.firstView as TextView?)?.text =
                        requireContext().resources.getString(2132017268).let {
                            it.substringBefore("\n\n", it)
                        }
                }

                "417" -> {
                    (binding?.thirdView as TextView?)?.text = getString(2132018135)
                    (binding?.secondView as TextView?)?.text = requireContext().resources.getString(2132017560)
                    (binding?.firstView as TextView?)?.text =
                        requireContext().resources.getString(2132017269).let {
                            it.substringBefore("\n\n", it)
                        }
                }

                "528" -> {
                    (binding?.thirdView as TextView?)?.text = getString(2132018136)
                    (binding?.secondView as TextView?)?.text = requireContext().resources.getString(2132017561)
                    (binding?.firstView as TextView?)?.text =
                        requireContext().resources.getString(2132017270).let {
                            it.substringBefore("\n\n", it)
                        }
                }

                "639" -> {
                    (binding?.thirdView as TextView?)?.text = getString(2132018137)
                    (binding?.secondView as TextView?)?.text = requireContext().resources.getString(2132017562)
                    (binding?.firstView as TextView?)?.text =
                        requireContext().resources.getString(2132017271).let {
                            it.substringBefore("\n\n", it)
                        }
                }

                "741" -> {
                    (binding?.thirdView as TextView?)?.text = getString(2132018138)
                    (binding?.secondView as TextView?)?.text = requireContext().resources.getString(2132017563)
                    (binding?.firstView as TextView?)?.text =
                        requireContext().resources.getString(2132017272).let {
                            it.substringBefore("\n\n", it)
                        }
                }

                "852" -> {
                    (binding?.thirdView as TextView?)?.text = getString(2132018139)
                    (binding?.secondView as TextView?)?.text = requireContext().resources.getString(2132017564)
                    (binding?.firstView as TextView?)?.text =
                        requireContext().resources.getString(2132017273).let {
                            it.substringBefore("\n\n", it)
                        }
                }

                "963" -> {
                    (binding?.thirdView as TextView?)?.text = getString(2132018140)
                    (binding?.secondView as TextView?)?.text = requireContext().resources.getString(2132017565)
                    (binding?.firstView as TextView?)?.text =
                        requireContext().resources.getString(2132017274).let {
                            it.substringBefore("\n\n", it)
                        }
                }

                else -> {
                }
            }
        }
    }
}
