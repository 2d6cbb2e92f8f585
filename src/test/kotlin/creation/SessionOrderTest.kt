/*
 * Plain JVM tests, with no runner, of SessionCustomItemsViewModel's list of session steps. They
 * cover how adding steps assigns positions and publishes a new list, how durations are looked up
 * by content id, and what clear() resets.
 */
package creation

import app.nordeza.SessionCustomItemsViewModel
import com.project.rbxproject.Data.SessionCustomItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Test

class SessionOrderTest {
    /**
     * Builds a step with fixed frequencies, so only title, id and duration differ between steps.
     */
    private fun step(title: String, id: String, seconds: Int) =
        SessionCustomItem(title, 200f, 210f, false, false).apply {
            contentId = id
            fullTimeSeconds = seconds
        }

    @Test
    fun stepsTakePositionsInTheOrderTheyAreAdded() {
        val vm = SessionCustomItemsViewModel()
        vm.addItem(step("Alpha", "a", 300))
        vm.addItem(step("Theta", "t", 600))
        // A second step with contentId "a" is added as its own entry, not merged with the first.
        vm.addItem(step("Alpha again", "a", 120))
        assertEquals(listOf("Alpha", "Theta", "Alpha again"), vm.items.value.map { it.title })
        // Positions start at 0 and follow the order in which steps are added.
        assertEquals(listOf(0, 1, 2), vm.items.value.map { it.position })
    }

    @Test
    fun eachAddPublishesANewList() {
        val vm = SessionCustomItemsViewModel()
        vm.addItem(step("Alpha", "a", 300))
        val first = vm.items.value
        vm.addItem(step("Theta", "t", 600))
        // Each add publishes a new list instance. The old snapshot still has one item, so it was
        // not changed in place.
        assertNotSame(first, vm.items.value)
        assertEquals(1, first.size)
    }

    @Test
    fun durationLookupUsesTheLastStepOfThatBeat() {
        val vm = SessionCustomItemsViewModel()
        vm.addItem(step("Alpha", "a", 300))
        vm.addItem(step("Alpha again", "a", 120))
        // With two steps for "a", the lookup returns the later one's 120 seconds, and an unknown
        // id gives null.
        assertEquals(120, vm.findFullTimeSeconds("a"))
        assertNull(vm.findFullTimeSeconds("missing"))
    }

    @Test
    fun clearEndsTheSession() {
        val vm = SessionCustomItemsViewModel()
        vm.sessionActive = true
        vm.savedItems = arrayListOf(step("Alpha", "a", 300))
        vm.addItem(step("Alpha", "a", 300))
        // clear() empties the items, sets sessionActive to false and sets savedItems to null.
        vm.clear()
        assertEquals(emptyList<SessionCustomItem>(), vm.items.value)
        assertFalse(vm.sessionActive)
        assertNull(vm.savedItems)
    }
}
