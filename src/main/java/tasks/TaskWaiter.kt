package tasks

import com.google.android.gms.tasks.OnCanceledListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import java.util.concurrent.CountDownLatch

/** Opens [latch] when the task it listens to finishes in any way. */
class TaskWaiter(@JvmField val kind: Int) : OnSuccessListener<Any?>, OnFailureListener, OnCanceledListener {
    @JvmField val latch = CountDownLatch(1)
    override fun onSuccess(result: Any?) = latch.countDown()
    override fun onFailure(e: Exception) = latch.countDown()
    override fun onCanceled() = latch.countDown()
}
