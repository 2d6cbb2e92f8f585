package com.project.rbxproject

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.NavController
import androidx.navigation.NavOptions
import androidx.navigation.fragment.NavHostFragment
import com.project.rbxproject.databinding.ActivityMainBinding
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The main screen: hosts the main navigation graph under the bottom navigation and the play
 * controls bar. Much of its playback work is written as extension functions in app/playback.
 */
class MainActivity : AppCompatActivity() {

    lateinit var binding: ActivityMainBinding
    var navHostFragment: NavHostFragment? = null
    var navController: NavController? = null

    /** Set while the bottom navigation is selected from code, so the selection does not navigate. */
    var isServiceStopping: Boolean = false

    /** The tabs of the bottom navigation; other destinations select the last active tab. */
    val allowedFragmentIds: List<Int> = listOf(
        R.id.homeFragment,
        R.id.exploreFragment,
        R.id.mainAmbientFragment,
        R.id.customFragment,
        R.id.premiumFragment,
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val host = supportFragmentManager.findFragmentById(R.id.mainFragment) as NavHostFragment?
        navHostFragment = host
        navController = host?.navController

        binding.mainBnv.setOnItemSelectedListener { item ->
            if (isServiceStopping) {
                true
            } else {
                navigateToDestination(item.itemId)
                true
            }
        }
        navController?.addOnDestinationChangedListener { _, destination, _ ->
            val id = destination.id
            if (id in allowedFragmentIds && binding.mainBnv.menu.findItem(id) != null &&
                binding.mainBnv.selectedItemId != id
            ) {
                isServiceStopping = true
                try {
                    binding.mainBnv.selectedItemId = id
                } finally {
                    isServiceStopping = false
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        isInForeground = true
    }

    override fun onPause() {
        isInForeground = false
        super.onPause()
    }

    /** Opens a tab's root destination, keeping one copy of it on the back stack. */
    fun navigateToDestination(destinationId: Int) {
        val controller = navController ?: return
        if (controller.currentDestination?.id == destinationId) return
        // Destinations not in the graph (tabs of parts not built yet) are ignored.
        if (controller.graph.findNode(destinationId) == null) return
        val options = NavOptions.Builder()
            .setLaunchSingleTop(true)
            .setPopUpTo(controller.graph.startDestinationId, false, true)
            .setRestoreState(true)
            .build()
        controller.navigate(destinationId, null, options)
    }

    fun showBottomNav() {
        binding.mainBnv.visibility = View.VISIBLE
    }

    fun hideBottomNav() {
        binding.mainBnv.visibility = View.GONE
    }

    /** Shows [message] as a toast; durations above two seconds use the long toast. */
    fun showToast(message: String, duration: Long = 2000L) {
        Toast.makeText(this, message, if (duration > 2000L) Toast.LENGTH_LONG else Toast.LENGTH_SHORT).show()
    }

    companion object {
        /** True while MainActivity is resumed (cleared while a purchase flow is out front). */
        @JvmStatic
        var isInForeground: Boolean = false

        @JvmField
        val purchaseSyncInFlight: AtomicBoolean = AtomicBoolean(false)

        @JvmField
        val adsLoaded: AtomicBoolean = AtomicBoolean(false)

        @JvmStatic
        var firstLaunchHandled: Boolean = false

        @JvmStatic
        var ignoreVolumeChange: Boolean = false

        @JvmStatic
        var activeFlag: Boolean = false

        /** The static form callers use with a defaults mask; the mask picks the default duration. */
        @JvmStatic
        fun showToast(activity: MainActivity, message: String, duration: Long, mask: Int) {
            activity.showToast(message, if (mask and 2 != 0) 2000L else duration)
        }
    }
}
