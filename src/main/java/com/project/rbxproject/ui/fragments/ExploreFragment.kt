package com.project.rbxproject.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import app.home.model.OnboardingPrefs
import app.repository.SubscriptionRepository2
import com.project.rbxproject.databinding.FragmentExploreBinding

/**
 * The Explore tab: one list whose sections (mixes, insights, ambient sounds, breathing
 * catalogue) are adapters joined in [concatAdapter].
 */
class ExploreFragment : Fragment() {

    lateinit var sharedPreferencesManager: OnboardingPrefs
    lateinit var subscriptionRepository: SubscriptionRepository2

    var binding: FragmentExploreBinding? = null
    var concatAdapter: ConcatAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val b = FragmentExploreBinding.inflate(inflater, container, false)
        binding = b
        return b.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val adapter = ConcatAdapter(ConcatAdapter.Config.Builder().setIsolateViewTypes(false).build())
        concatAdapter = adapter
        binding?.labelView?.layoutManager = LinearLayoutManager(requireContext())
        binding?.labelView?.adapter = adapter
    }

    override fun onDestroyView() {
        binding?.labelView?.adapter = null
        binding = null
        super.onDestroyView()
    }
}
