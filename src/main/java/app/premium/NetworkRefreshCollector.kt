/*
 * Suspends while collecting the application's connectivity stream, handing each value the wrapped
 * flow emits to a LambdaDispatcher bound to the application.
 */
package app.premium

import app.callbacks2.LambdaDispatcher
import app.flow2.FlowWrapper
import app.flow2.asFlow
import com.project.rbxproject.premium.MyApplication

class NetworkRefreshCollector(private val application: MyApplication) {
    suspend fun collect() {
        asFlow(
            FlowWrapper(application.networkMonitor.isConnected, 0)
        ).collect(
            LambdaDispatcher(23, application)
        )
    }
}
