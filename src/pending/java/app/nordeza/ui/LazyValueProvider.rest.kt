// Kinds 2, 3, 5 to 10, 12 to 17 and 27 of app.nordeza.ui.LazyValueProvider (src/main/java/app/nordeza/ui/
// LazyValueProvider.kt), kept here out of the build: they are library internals merged into the bag under names
// the served jars do not have (a lifecycle class under its R8 name b0; lifecycle's view-model initializer factory
// for the saved-state holder; paging's cached first page of an empty paged list, kind 5; the five element
// descriptors of the JSON element serializer, kinds 6 to 10, whose only user is FunctionDispatcher kind 13, also
// in src/pending; AppsFlyer's logger and internal singletons; a standard-library array extension under an R8 name).
// Kind 5 is passed by app/callbacks2/SearchFlowState.kt:61 (outside the knot), whose empty-query path inlines that
// paging helper. Move the kinds back into invoke (with their imports below) when those types exist.
package app.nordeza.ui

import androidx.lifecycle.b0
import app.callbacks2.MultiFunction
import app.presets.AltPreset
import app.presets.BasePreset
import app.presets.GroundPreset
import app.presets.TightPreset
import app.presets.WidePreset
import app.spec.SpecBuilder
import app.spec.SpecGroup
import app.spec.SpecHolder
import app.spec.SpecOption
import app.flow.HandleHolder
import app.viewmodelinit.InitializerBuilder
import com.appsflyer.AFLogger
import com.appsflyer.internal.AFc1aSDK
import com.appsflyer.internal.AFc1jSDK
import com.appsflyer.internal.AFg1oSDK
import com.appsflyer.internal.AFj1eSDK
import java.util.Locale

// override fun invoke(): Any = when (index) {
        2 -> b0()
        3 -> InitializerBuilder(1).run {
            addInitializer(HandleHolder::class, MultiFunction(17))
            build()
        }
        5 -> { SpecHolder.instance; SpecBuilder.build(listOf(SpecGroup(emptyList())), SpecOption.BASE) }
        6 -> BasePreset
        7 -> WidePreset
        8 -> TightPreset
        9 -> AltPreset
        10 -> GroundPreset
        12 -> AFLogger.f()
        13 -> AFLogger.a()
        14 -> AFc1aSDK.f()
        15 -> AFc1jSDK.a()
        16 -> AFg1oSDK.a()
        17 -> AFj1eSDK.a()
        27 -> Locale.getISOCountries().D()
