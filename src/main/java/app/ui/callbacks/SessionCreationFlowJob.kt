/*
 * Collects itemsViewModel.items with a LambdaDispatcher of kind 8 bound to this fragment.
 */
package app.ui.callbacks

import app.callbacks2.LambdaDispatcher
import com.project.rbxproject.ui.fragments.SessionCreationV2Fragment

suspend fun SessionCreationV2Fragment.SessionCreationFlowJob() {
    itemsViewModel.items.collect(LambdaDispatcher(8, this))
}
