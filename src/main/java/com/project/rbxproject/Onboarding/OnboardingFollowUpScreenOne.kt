/*
 * Shows the criteria follow-up screen of onboarding. onCreateView inflates the layout, checks each
 * required child in a fixed order and builds a DashboardBinding, throwing with the name of the
 * first missing view. onViewCreated fills the texts from OnboardingCopy, records exposure and
 * screen tracking, attaches a layout watcher and a click handler, logs the view event, and sets up
 * a footer blur whose backend depends on the API level. Binding reads are null-safe, so after
 * onDestroyView clears the binding they do nothing.
 */
package com.project.rbxproject.Onboarding

import app.analytics.AnalyticsTracker
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.viewbinding.ViewBindings
import app.ui.binding.DashboardBinding
import callbacks.ClickHandler
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.project.rbxproject.R
import com.project.rbxproject.helper.InfiniteScrollingView
import app.copy.OnboardingCopy
import app.blur.BlurView
import app.callbacks2.DispatchingCallback
import app.onboarding2.OnboardingSoundBed
import app.onboarding2.PreDrawLayoutWatcher
import javax.inject.Inject

/** The criteria screen's views in the shared DashboardBinding (its variant 3), by the names the screen uses. */
private val DashboardBinding.footerText get() = tabs as InfiniteScrollingView
/**
 * Casts to TextView on both get and set, so it throws ClassCastException on any other view type.
 */
private var View.text: CharSequence?
	get() = (this as TextView).text
	set(value) { (this as TextView).text = value }

class OnboardingFollowUpScreenOne : Hilt_OnboardingFollowUpScreenOne() {

	@Inject
	lateinit var mixpanelWrapper: AnalyticsTracker

	/**
	 * Non-null only between a successful onCreateView and onDestroyView.
	 */
	private var binding: DashboardBinding? = null

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View {
		// Inflated with attachToRoot false; the fragment manager attaches the returned root.
		val view = inflater.inflate(R.layout.fragment_follow_up_screen_1, container, false)
		// Id of the first required child view that is missing
		var missingId = 2131362029
		// missingId is advanced just before each lookup, so on failure it names the first view
		// that is absent in this order.
		val card = ViewBindings.findChildViewById<MaterialCardView>(view, 2131362029)
		if (card != null) {
			missingId = 2131362041
			val blurView = ViewBindings.findChildViewById<BlurView>(view, 2131362041)
			if (blurView != null) {
				missingId = 2131362171
				val continueButton = ViewBindings.findChildViewById<MaterialButton>(view, 2131362171)
				if (continueButton != null) {
					missingId = 2131362181
					val contentLayout = ViewBindings.findChildViewById<ConstraintLayout>(view, 2131362181)
					if (contentLayout != null) {
						missingId = 2131362182
						val scrollView = ViewBindings.findChildViewById<NestedScrollView>(view, 2131362182)
						if (scrollView != null) {
							missingId = 2131362377
							// These two image views are only checked for presence and are not kept
							// in the binding.
							if (ViewBindings.findChildViewById<ImageView>(view, 2131362377) != null) {
								missingId = 2131362378
								val firstText = ViewBindings.findChildViewById<TextView>(view, 2131362378)
								if (firstText != null) {
									missingId = 2131362379
									val secondText = ViewBindings.findChildViewById<TextView>(view, 2131362379)
									if (secondText != null) {
										missingId = 2131362761
										if (ViewBindings.findChildViewById<ImageView>(view, 2131362761) != null) {
											missingId = 2131362902
											val thirdText = ViewBindings.findChildViewById<TextView>(view, 2131362902)
											if (thirdText != null) {
												missingId = 2131362903
												val fourthText = ViewBindings.findChildViewById<TextView>(view, 2131362903)
												if (fourthText != null) {
													missingId = 2131363251
													val fifthText = ViewBindings.findChildViewById<TextView>(view, 2131363251)
													if (fifthText != null) {
														missingId = 2131363277
														val scrollingView =
															ViewBindings.findChildViewById<InfiniteScrollingView>(view, 2131363277)
														if (scrollingView != null) {
															// The layout root must be a ConstraintLayout,
															// otherwise this cast throws.
															val rootLayout = view as ConstraintLayout
															binding = DashboardBinding(
																rootLayout, card, blurView, continueButton,
																contentLayout, scrollView, firstText, secondText,
																thirdText, fourthText, fifthText, scrollingView
															)
															return rootLayout
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
		// getResourceName turns the numeric id into its resource name for the error message.
		val resourceName = view.resources.getResourceName(missingId)
		throw NullPointerException("Missing required view with ID: " + resourceName)
	}

	override fun onDestroyView() {
		super.onDestroyView()
		// Releasing the binding stops the fragment from holding views after they are destroyed.
		binding = null
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		// The drawable is applied only if it loads; a null result leaves the scrolling view
		// unchanged.
		androidx.core.content.ContextCompat.getDrawable(requireContext(), R.drawable.yellow_btn)?.let {
			binding?.footerText?.setDrawable(it)
		}

		// Each assignment goes through the View.text extension, so every target must be a
		// TextView.
		binding?.titleView?.text = OnboardingCopy.get("ob_criteria_title")
		binding?.caption?.text = OnboardingCopy.get("ob_criteria_accuracy_heading")
		binding?.header?.text = OnboardingCopy.get("ob_criteria_accuracy_body")
		binding?.thumbnail?.text = OnboardingCopy.get("ob_criteria_sound_heading")
		binding?.avatar?.text = OnboardingCopy.get("ob_criteria_sound_body")

		OnboardingCopy.recordExposure("criteria")

		OnboardingSoundBed.trackScreen("criteria")

		// The watcher is attached to the root together with the whole binding, so it can reach
		// every bound view.
		binding?.let { PreDrawLayoutWatcher(it.root, DispatchingCallback(24, it)) }

		binding?.actionBar?.setOnClickListener(ClickHandler(13, this))
		mixpanelWrapper.trackEvent("ob_follow_up_screen_view_1")
		// Setup dynamic blur
		val currentBinding = binding
		val rootLayout = currentBinding?.root
		// API 31 and above blur with RenderNodeBlur, older levels with RenderScriptBlur. Both use
		// radius 24 with auto update off, so the blur is not refreshed automatically.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			if (currentBinding != null) {
				val blurFacade = (currentBinding.footer as BlurView).setupWith(rootLayout as ViewGroup, app.blur.RenderNodeBlur())
				blurFacade.setBlurRadius(24f)
				blurFacade.setAutoUpdate(false)
			}
		} else if (currentBinding != null) {
			val blurFacade = (currentBinding.footer as BlurView).setupWith(rootLayout as ViewGroup, app.blur.RenderScriptBlur(requireContext()))
			blurFacade.setBlurRadius(24f)
			blurFacade.setAutoUpdate(false)
		}
		// The footer is shown and clipped to its background outline, so the blurred area takes the
		// background's shape.
		binding?.footer?.setVisibility(View.VISIBLE)
		binding?.footer?.setOutlineProvider(ViewOutlineProvider.BACKGROUND)
		binding?.footer?.setClipToOutline(true)
	}
}
