/*
 * An array-backed binary min-heap of CategoryComparator tasks, ordered by their comparison
 * operators. Each task stores its own array index and a link back to the heap, so it can be taken
 * out from the middle. addTask appends a task and sifts it up. removeAt moves the last task into
 * the gap and sifts it up or down. swapTasks keeps each task's stored index equal to its slot. The
 * size is a volatile field read and written through an atomic updater with plain get-then-set
 * steps, not compare-and-set.
 */
package app.concurrent

import app.coroutines.CategoryComparator
import app.coroutines.TaskHeap
import java.util.concurrent.atomic.AtomicIntegerFieldUpdater

open class ScheduledTaskHeap {
    @Volatile
    private var _size = 0
    var tasks: Array<CategoryComparator?>? = null

    fun addTask(task: CategoryComparator) {
        // setHeap needs a TaskHeap, so this cast throws unless the instance is a TaskHeap
        // subclass.
        task.setHeap(this as TaskHeap)
        val heap = tasks ?: arrayOfNulls<CategoryComparator>(4).also { tasks = it }
        // The array doubles when it is full: with 4 slots and size 4, it grows to 8.
        if (SIZE_UPDATER.get(this) >= heap.size) tasks = heap.copyOf(SIZE_UPDATER.get(this) * 2)
        tasks!![SIZE_UPDATER.get(this)] = task.also { it.index = SIZE_UPDATER.get(this) }
        SIZE_UPDATER.set(this, SIZE_UPDATER.get(this) + 1)
        siftUp(SIZE_UPDATER.get(this) - 1)
    }

    fun removeAt(i: Int): CategoryComparator {
        val heap = tasks!!
        SIZE_UPDATER.set(this, SIZE_UPDATER.get(this) - 1)
        if (i < SIZE_UPDATER.get(this)) {
            swapTasks(i, SIZE_UPDATER.get(this))
            // The parent of slot i is (i-1)/2, so slot 5 has parent 2; the children of slot k are
            // 2k+1 and 2k+2.
            val parent = (i - 1) / 2
            // The moved last task may be smaller than its new parent, and then it only needs to
            // move up; otherwise it sifts down toward the smaller child.
            if (i > 0 && heap[i]!! < heap[parent]!!) {
                swapTasks(i, parent)
                siftUp(parent)
            } else {
                var index = i
                while (true) {
                    val left = 2 * index + 1
                    if (left >= SIZE_UPDATER.get(this)) break
                    val right = left + 1
                    val min = if (right < SIZE_UPDATER.get(this) && heap[right]!! < heap[left]!!) right else left
                    if (heap[index]!! <= heap[min]!!) break
                    swapTasks(index, min)
                    index = min
                }
            }
        }
        // After the decrement, the removed task sits at slot size, just past the live heap, even
        // when i was the last slot; it is detached there and the slot is cleared.
        return heap[SIZE_UPDATER.get(this)]!!.also {
            it.setHeap(null)
            it.index = -1
            heap[SIZE_UPDATER.get(this)] = null
        }
    }

    fun siftUp(index: Int) {
        var child = index
        while (child > 0) {
            val heap = tasks!!
            val parent = (child - 1) / 2
            if (heap[parent]!! <= heap[child]!!) break
            swapTasks(child, parent)
            child = parent
        }
    }

    fun swapTasks(i: Int, j: Int) {
        val heap = tasks!!
        val iTask = heap[i]!!
        val jTask = heap[j]!!
        heap[i] = jTask
        heap[j] = iTask
        iTask.index = j
        jTask.index = i
    }

    companion object {
        val SIZE_UPDATER = AtomicIntegerFieldUpdater.newUpdater(
            ScheduledTaskHeap::class.java,
            ScheduledTaskHeap::_size.name,
        )
    }

}
