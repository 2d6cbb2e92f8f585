/*
 * One class serves several unrelated roles, picked by animationType in the constructor, and reuses
 * the same untyped fields differently in each. Each method casts the fields to the types its role
 * stores, so calling a method from another role fails at the cast. In the headphones role it pairs
 * with a mode-7 AppBroadcastReceiver whose broadcasts call the stored callback; onServiceEvent
 * registers and unregisters that receiver. In the chip role, hasToggled turns on single selection
 * over the set of checked ids. In the lock roles, setToggleState schedules work on a worker
 * handler plus a delayed main-handler task that shares a flag.
 */
package app.controls

import android.content.Context
import android.content.IntentFilter
import android.os.Looper
import android.view.ViewGroup
import app.analytics.ChipGroupStateListener
import app.chips.CheckableChip
import app.compat.ReceiverCompat
import app.measurement.ChipGroupCallback
import app.power.SystemLockHolder
import app.service.ServiceEvent
import app.tasks.TaskRunnable
import com.google.android.material.chip.ChipGroup
import com.project.rbxproject.audio.MusicService
import java.util.HashMap
import java.util.HashSet
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Shared state holder. Depending on [animationType] it switches a lock state through
 * handlers, registers the headphones receiver, carries a result, or keeps the checked
 * ids of a chip group.
 */
@Suppress("UNCHECKED_CAST")
class AlternateIconStateHolder {
    /**
     * 2 is a result, 3 headphones and 4 chip selection. The four-argument constructor takes any
     * other value as a lock role, and setToggleState sends 0 one way and every other value the
     * other way.
     */
    val animationType: Int
    val context: Any?
    val disposables: Any?
    var mainHandler: Any? = null
    /**
     * Headphones role: true while the receiver is registered. Chip role: enables single selection.
     * Lock roles: whether toggle changes get scheduled. Result role: the flag passed with the
     * error.
     */
    var hasToggled = false
    /**
     * The last toggle value applied, so repeated calls with the same value are ignored. In the
     * result role, true marks success.
     */
    var isToggleState = false

    constructor(context: MusicService, onHeadphonesUnplugged: () -> Unit) {
        animationType = 3
        this.context = context
        disposables = onHeadphonesUnplugged
        // The receiver points back at this holder, so its noisy-audio broadcasts reach
        // onHeadphonesUnplugged.
        mainHandler = AppBroadcastReceiver(7, this)
    }

    constructor() {
        animationType = 4
        context = HashMap<Int, CheckableChip>()
        disposables = HashSet<Int>()
    }

    constructor(context: Context, looper: Looper, handlerFactory: HandlerFactory, animationType: Int) {
        this.animationType = animationType
        // Both branches build the same worker and main-looper handler pair and differ only in the
        // lock holder's second argument.
        when (animationType) {
            1 -> {
                this.context = SystemLockHolder(context.applicationContext, 13, false)
                disposables = handlerFactory.createHandler(looper, null)
                mainHandler = handlerFactory.createHandler(Looper.getMainLooper(), null)
            }

            else -> {
                this.context = SystemLockHolder(context.applicationContext, 12, false)
                disposables = handlerFactory.createHandler(looper, null)
                mainHandler = handlerFactory.createHandler(Looper.getMainLooper(), null)
            }
        }
    }

    /**
     * Success result: bytes in context, text in mainHandler, no error.
     */
    constructor(text: String, bytes: ByteArray) {
        animationType = 2
        context = bytes
        mainHandler = text
        disposables = null
        hasToggled = false
        isToggleState = true
    }

    /**
     * Failure result: the error sits in disposables and no bytes are kept.
     */
    constructor(error: Exception, text: String, hasToggled: Boolean) {
        animationType = 2
        context = null
        mainHandler = text
        disposables = error
        this.hasToggled = hasToggled
        isToggleState = false
    }

    fun onServiceEvent(event: ServiceEvent) {
        val service: Context = context as MusicService
        val receiver = mainHandler as AppBroadcastReceiver
        // Ordinal 0 registers the noisy-audio receiver and ordinal 1 unregisters it. A 1 must
        // follow a 0, because unregistering a receiver that isn't registered throws
        // IllegalArgumentException. Ordinal 2 changes nothing.
        when (event.ordinal) {
            0 -> {
                ReceiverCompat.registerReceiver(
                    service,
                    receiver,
                    IntentFilter("android.media.AUDIO_BECOMING_NOISY"),
                    2
                )
                hasToggled = true
            }

            1 -> {
                service.unregisterReceiver(receiver)
                hasToggled = false
            }

            2 -> {}

            else -> throw NoWhenBranchMatchedException()
        }
    }

    fun check(checkable: CheckableChip): Boolean {
        val id = checkable.id
        val checkedIds = disposables as HashSet<Int>
        // Checking an id that is already checked does nothing and returns false.
        if (checkedIds.contains(id)) {
            return false
        }
        // With single selection on, the checked chip is unchecked first, with selectionRequired
        // false so it can't refuse. Otherwise -1 is looked up, and nothing is unchecked unless a
        // chip is stored under -1.
        val previous = (context as HashMap<*, *>)[getSingleCheckedId()] as CheckableChip?
        if (previous != null) {
            uncheck(previous, false)
        }
        val added = checkedIds.add(id)
        // isChecked is set only when it differs, which avoids a redundant set.
        if (!checkable.isChecked) {
            checkable.isChecked = true
        }
        return added
    }

    /**
     * Returns ids in the group's child order, not set order, and skips children that aren't
     * CheckableChip. Set ids with no matching child are left out.
     */
    fun getCheckedIds(group: ViewGroup): ArrayList<Int> {
        val checkedIds = HashSet(disposables as HashSet<Int>)
        val list = ArrayList<Int>()
        for (i in 0 until group.childCount) {
            val childAt = group.getChildAt(i)
            if (childAt is CheckableChip && checkedIds.contains(childAt.id)) {
                list.add(childAt.id)
            }
        }
        return list
    }

    /**
     * Returns any member of the set, which under single selection is the only one. -1 means none
     * is checked or single selection is off.
     */
    fun getSingleCheckedId(): Int {
        if (hasToggled) {
            val checkedIds = disposables as HashSet<Int>
            if (!checkedIds.isEmpty()) {
                return checkedIds.iterator().next()
            }
        }
        return -1
    }

    fun notifyCheckedStateChanged() {
        val callback = mainHandler as ChipGroupCallback?
        if (callback != null) {
            HashSet(disposables as HashSet<Int>)
            val chipGroup = callback.chipGroup as ChipGroup
            val stateListener = chipGroup.A
            if (stateListener != null) {
                chipGroup.B.getCheckedIds(chipGroup)
                val group = (stateListener as ChipGroupStateListener).target as ChipGroup
                if (group.B.hasToggled) {
                    group.checkedChipId
                    throw NullPointerException()
                }
            }
        }
    }

    /**
     * When animate and isToggle are both true, the update goes straight to the worker. Otherwise a
     * new flag, starting true, is shared between a main-handler task delayed by one second and the
     * guarded update posted to the worker.
     */
    fun scheduleChange(animate: Boolean, isToggle: Boolean) {
        val immediateCondition = animate && isToggle
        val worker = disposables as HandlerWrapper
        if (immediateCondition) {
            worker.post(StateUpdateTask(0, this, animate, isToggle))
            return
        }

        val cancelFlag = AtomicBoolean(true)
        val timeoutRunnable = TaskRunnable(this, 5, cancelFlag)
        (mainHandler as HandlerWrapper).handler.postDelayed(timeoutRunnable, 1000L)
        worker.post(GuardedStateUpdateTask(this, cancelFlag, animate, isToggle, 0))
    }

    /**
     * Same scheduling as scheduleChange, but it passes 1 to the update tasks and 7 to the delayed
     * task instead of 0 and 5.
     */
    fun updateWithDelay(animate: Boolean, isToggle: Boolean) {
        val immediateCondition = animate && isToggle
        val worker = disposables as HandlerWrapper
        if (immediateCondition) {
            worker.post(StateUpdateTask(1, this, animate, isToggle))
            return
        }

        val cancelFlag = AtomicBoolean(true)
        val timeoutRunnable = TaskRunnable(this, 7, cancelFlag)
        (mainHandler as HandlerWrapper).handler.postDelayed(timeoutRunnable, 1000L)
        worker.post(GuardedStateUpdateTask(this, cancelFlag, animate, isToggle, 1))
    }

    /**
     * Always passes animate true, so the direct path is taken only when isToggle is true. For
     * example, setToggleState(false) after true goes through the one-second guarded path.
     */
    fun setToggleState(isToggle: Boolean) {
        when (animationType) {
            0 -> {
                if (isToggleState != isToggle) {
                    isToggleState = isToggle
                    if (hasToggled) {
                        scheduleChange(true, isToggle)
                    }
                }
            }

            else -> {
                if (isToggleState != isToggle) {
                    isToggleState = isToggle
                    if (hasToggled) {
                        updateWithDelay(true, isToggle)
                    }
                }
            }
        }
    }

    /**
     * Returns true only when the id was removed. An unchecked id returns false without touching
     * the view.
     */
    fun uncheck(checkable: CheckableChip, selectionRequired: Boolean): Boolean {
        val id = checkable.id
        val checkedIds = disposables as HashSet<Int>
        if (!checkedIds.contains(id)) {
            return false
        }
        // The last checked item stays checked when a selection is required.
        if (selectionRequired && checkedIds.size == 1 && checkedIds.contains(id)) {
            // The view is set back to checked so it matches the set, which still holds the id.
            checkable.isChecked = true
            return false
        }
        val removed = checkedIds.remove(id)
        if (checkable.isChecked) {
            checkable.isChecked = false
        }
        return removed
    }
}
