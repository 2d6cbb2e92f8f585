/*
 * Lets one Function0 class stand in for many suppliers: the integer fixed at construction decides
 * whether invoke calls a provider, returns the stored object or builds a new value. Kinds 4, 14,
 * 16, 18 and 23 hold another dispatcher and forward to it, so chains resolve through repeated
 * invoke calls. Every branch first casts target without a check, so a target of the wrong type
 * throws ClassCastException when invoked, not when constructed.
 */
package app.ui.callbacks

import app.callbacks2.DispatchingCallback
import app.offers.SpecialOfferView
import app.producers.StoreOwnerProducer
import app.sqlite.DatabaseCallback
import app.sqlite.DatabaseOpenHelper
import app.sqlite.DatabaseOpenParams
import com.project.rbxproject.ui.fragments.NordezaEntrainmentGuideFragment
import com.project.rbxproject.ui.fragments.GuidesFragment
import com.project.rbxproject.ui.fragments.HowToUseFragment
import com.project.rbxproject.ui.fragments.IsochronicTonesGuideFragment
import com.project.rbxproject.ui.fragments.SolfeggioGuideFragment
import javax.net.ssl.SSLPeerUnverifiedException

/** Several suppliers in one class; [kind] selects the one that runs. */
internal class FactoryDispatcher(private val kind: Int, private val target: Any?) : kotlin.jvm.functions.Function0<Any?> {
    /**
     * Wraps a function that produces a list as kind 27, the only kind whose failure is caught.
     */
    constructor(function: () -> Any?) : this(27, function)

    override fun invoke(): Any? =
        when (kind) {
            0 -> (
                target as RemoteValue
            ).invoke()
            1 -> (
                target as BeatLibraryContainerProvider
            ).invoke()
            2 -> (
                target as DispatchingCallback
            ).invoke()
            // Kinds 3, 13, 15, 17 and 22 return target itself, so invoke yields the fragment
            // instance that was passed in.
            3 -> target as NordezaEntrainmentGuideFragment
            4 -> (
                target as FactoryDispatcher
            ).invoke()
            5 -> (
                target as CategoriesFragmentGetter
            ).invoke()
            6 -> (
                target as CategoriesFragmentGetter
            ).invoke()
            7 -> (
                target as CustomBeatStateProvider
            ).invoke()
            8 -> (
                target as CustomBeatStateProvider
            ).invoke()
            9 -> (
                target as CustomCreationProvider
            ).invoke()
            10 -> (
                target as CustomCreationProvider
            ).invoke()
            11 -> (
                target as CustomCreationProvider
            ).invoke()
            12 -> (
                target as CustomSessionProvider
            ).invoke()
            13 -> target as GuidesFragment
            14 -> (
                target as FactoryDispatcher
            ).invoke()
            15 -> target as HowToUseFragment
            16 -> (
                target as FactoryDispatcher
            ).invoke()
            17 -> target as IsochronicTonesGuideFragment
            18 -> (
                target as FactoryDispatcher
            ).invoke()
            19 -> (
                target as SearchBeatLibraryStateProvider
            ).invoke()
            20 -> (
                target as SessionBeatSearchSupplier
            ).invoke()
            21 -> (
                target as SessionCreationV2ViewModelGetter
            ).invoke()
            22 -> target as SolfeggioGuideFragment
            23 -> (
                target as FactoryDispatcher
            ).invoke()
            24 -> (
                target as SpecialOfferView
            ).create()
            25 -> {
                // Opens a helper from the stored context, name and callback, then applies the
                // stored write-ahead logging flag to it before returning it.
                val params = target as DatabaseOpenParams
                DatabaseOpenHelper(
                    params.context,
                    params.name,
                    DatabaseCallback().run { value = null; this },
                    params.callback,
                ).also { it.setWriteAheadLoggingEnabled(params.writeAheadLoggingEnabled) }
            }
            // Returns the stored list unchanged; the cast only checks that it is a List.
            26 -> target as List<*>
            27 ->
                try {
                    (target as () -> List<*>)()
                } catch (e: SSLPeerUnverifiedException) {
                    // A peer verification failure inside the supplied function yields an empty
                    // list instead of propagating; other exceptions still escape.
                    emptyList<Any>()
                }
            else -> (target as StoreOwnerProducer).invoke()
        }
}
