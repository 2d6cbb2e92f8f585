package app.ui.callbacks

import android.view.ViewGroup
import app.ui.binding.MainScreenBinding

// The post-purchase screen's views in MainScreenBinding's RelativeLayout kind (7, built by OnBecomePremiumFragment),
// by the names the fragment and its coroutines read them under.
val MainScreenBinding.overlayView get() = bottomView
val MainScreenBinding.tabView get() = btnClassicMode
val MainScreenBinding.actionView get() = scrollCarousel
val MainScreenBinding.toolbarView get() = appLogoButton2
val MainScreenBinding.pagerView get() = button as ViewGroup
