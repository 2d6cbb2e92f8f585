/*
 * Launches MainActivity past onboarding on a phone-sized screen and drives the sounds and library
 * tabs through their views. settle() alternates real sleeps with virtual main-looper time so
 * background and posted work finish. tab() switches the bottom navigation and returns the newly
 * shown fragment. One test plays sounds up to the limit through AmbienceSoundsFragment and its
 * view model. The other inserts a mix through MixViewModel's repository, then renames and deletes
 * it through the mix menu and the name sheet.
 */
package library

import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.home.model.OnboardingPrefs
import app.viewmodel.MixViewModel
import com.project.rbxproject.MainActivity
import com.project.rbxproject.R
import com.project.rbxproject.room.Mixes.MixObject
import com.project.rbxproject.ui.fragments.AmbienceSoundsFragment
import com.project.rbxproject.ui.fragments.MixFragment
import java.time.Duration
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The sounds and library tabs from the app's start (onboarding done), on a phone-sized screen. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class LibraryFromStartTest {
    /**
     * Ten rounds of a 100 ms real sleep and 500 ms of virtual main-looper time.
     */
    private fun settle() = repeat(10) { Thread.sleep(100); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)) }

    private fun start(): MainActivity {
        OnboardingPrefs(RuntimeEnvironment.getApplication()).prefs.edit()
            .putBoolean(OnboardingPrefs.KEY_COMPLETED_ONBOARDING, true).putInt("LAST_WHATS_NEW_VERSION", 1).commit()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        settle()
        return activity
    }

    /**
     * The fragment shown before the switch only serves as the receiver for also. let re-reads
     * primaryNavigationFragment after two settles, so the new tab's fragment is returned.
     */
    private fun tab(activity: MainActivity, id: Int) = activity.navHostFragment!!.childFragmentManager.primaryNavigationFragment!!
        .also { activity.binding.mainBnv.selectedItemId = id; settle(); settle() }
        .let { activity.navHostFragment!!.childFragmentManager.primaryNavigationFragment!! }

    /** Sounds tab: tapped sounds play; at the limit (15 playing) one more tap opens the limit sheet instead. */
    @Test
    fun soundsPlayUpToTheLimitAndOneMoreOpensTheLimitSheet() {
        val activity = start()
        val sounds = tab(activity, R.id.mainAmbientFragment)
        val ambience = sounds.childFragmentManager.findFragmentByTag("f0") as AmbienceSoundsFragment
        val list = ambience.binding!!.recyclerView
        val adapter = ambience.ambientSoundsAdapter!!
        // Positions of unlocked sounds. At least four are needed: three to play and one for the
        // limit tap.
        val open = adapter.items.indices.filter { !adapter.items[it].isLocked }
        assertTrue(open.size >= 4)
        fun tap(position: Int) {
            // Scrolled first because only bound rows have a view holder.
            // findViewHolderForAdapterPosition returns null for a row off screen, and the !! would
            // throw.
            list.scrollToPosition(position)
            settle()
            list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
            settle()
        }

        val vm = ambience.ambientViewModel
        for ((n, position) in open.take(3).withIndex()) {
            tap(position)
            val item = adapter.items[position]
            assertTrue(item.isPlaying)
            // The count rises by one per tap, so after tap n (counted from zero) it is n + 1.
            assertEquals(n + 1, vm.playingCount.value)
        }
        assertEquals(3, vm.playingSoundIdsState.value.size)

        // The stand-in serves fewer sounds than the limit: the count stands for 15 playing ones.
        vm.playingCount.value = 15
        // The settle lets the forced count of 15 reach observers before the next tap.
        settle()
        tap(open[3])
        // At the limit the tap opens the sheet tagged maxAmbSoundsBottomSheet, and the fourth
        // sound stays off.
        assertNotNull(ambience.childFragmentManager.findFragmentByTag("maxAmbSoundsBottomSheet"))
        assertFalse(adapter.items[open[3]].isPlaying)
    }

    /** Library tab: a saved mix is listed, renamed through its menu and the name sheet, then deleted; the empty tab shows its message. */
    @Test
    fun aSavedMixIsRenamedAndDeleted() {
        val activity = start()
        val mixes = ViewModelProvider(activity)[MixViewModel::class.java]
        // The mix is inserted before the library tab opens, so the list holds it when first shown.
        runBlocking { mixes.mixRepository.addMix(MixObject(null, "Evening rain", null, 50, emptyList(), true, 1)) }
        val library = tab(activity, R.id.customFragment)
        // MixFragment is found among the library's child fragments by type, not by tag.
        val mixFragment = library.childFragmentManager.fragments.first { it is MixFragment } as MixFragment
        settle()
        val list = mixFragment.requireView().findViewById<RecyclerView>(R.id.recycler_view_mixes)!!
        assertEquals(1, list.adapter!!.itemCount)
        // textView177 is the empty-list message and stays hidden while a mix exists.
        val emptyMessage = mixFragment.requireView().findViewById<View>(R.id.textView177)!!
        assertEquals(View.GONE, emptyMessage.visibility)

        fun openMenu() {
            // The first row's imageView4 opens that mix's menu.
            list.getChildAt(0).findViewById<View>(R.id.imageView4)!!.performClick()
            settle()
        }
        // The last child fragment, here the sheet most recently shown.
        fun menu() = library.childFragmentManager.fragments.last().requireView()

        openMenu()
        menu().findViewById<View>(R.id.btn_edit)!!.performClick()
        settle()
        val nameSheet = library.childFragmentManager.fragments.last().requireView()
        val name = nameSheet.findViewById<EditText>(R.id.et_name)!!
        name.setText("Night rain")
        nameSheet.findViewById<View>(R.id.btn_create)!!.performClick()
        settle()
        // The rename is checked in the repository's flow, not only on screen.
        assertEquals(listOf("Night rain"), runBlocking { mixes.mixes.first().map { it.mixTitle } })

        openMenu()
        menu().findViewById<View>(R.id.btn_delete)!!.performClick()
        settle()
        // Deleting empties the flow. The extra settle then lets the fragment show its empty
        // message.
        assertEquals(emptyList<String>(), runBlocking { mixes.mixes.first().map { it.mixTitle } })
        settle()
        assertEquals(View.VISIBLE, emptyMessage.visibility)
    }
}
