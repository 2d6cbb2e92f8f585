// Kinds 0, 4, 6 to 14, 19 to 27 and the else branch of app.nordeza.FunctionDispatcher (src/main/java/app/nordeza/
// FunctionDispatcher.kt), kept here out of the build; no project code builds these kinds (SessionCreationLambda
// builds kind 5; app/pipeline/Pipeline.kt, itself a copy of a Firestore pipeline, builds kind 4 for its toString).
// Most are library internals merged into the bag under names the served jars do not have: Firestore's pipeline
// stage and ordering ids and its function-expression factories (kinds 4, 6 to 12, with a measurement helper under
// its R8 name J1), the JSON element serializer's descriptor and its object entry printer (13, 14; 13 is the only
// user of LazyValueProvider kinds 6 to 10), DataStore's file coordinator (19) and AppsFlyer internals (20 to 27).
// Kind 0 (AuthUiModels.Category) and the else branch (a popUpTo on R.id.mobile_navigation_ExploreSettings with
// LiveSessionDispatcher kind 0) are the app's own, but no caller builds them and AuthUiModels,
// LiveSessionDispatcher and that id exist nowhere. Move them back into invoke (with the imports below) when they do.
package app.nordeza

import androidx.navigation.NavOptionsBuilder
import app.nordeza.ui.LazyValueProvider
import app.json.ElementDescriptorFactory
import app.json.JsonNode
import app.jsonformat.StringQuoting
import app.pipeline.Sort
import app.pipeline.SortingRule
import app.pipeline.VideoHandler
import app.pipeline.functions.FunctionCall
import app.pipeline.functions.NullCheckExpression
import app.onboarding2.LiveSessionDispatcher
import app.storage.FileCoordinator
import com.appsflyer.internal.AFa1mSDK
import com.appsflyer.internal.AFc1aSDK
import com.appsflyer.sdk_base.util.AndroidExtensionsKt
import com.google.android.gms.internal.measurement.J1
import com.project.rbxproject.R
import java.io.File

// override fun invoke(o: Any?): Any? { when (kind) {
            0 -> {
                return (o as AuthUiModels.Category).name
            }
            4 -> {
                return (o as VideoHandler.EmptyEvent).canonicalName()
            }
            6 -> {
                val rule = o as SortingRule
                val direction = if (rule.state == Sort.ASCENDING) "asc" else "desc"
                // The direction is appended with no separator.
                return rule.index.value + direction
            }
            7 -> {
                // Kinds 7, 8 and 9 map to call variants 0, 2 and 1, not in sequence.
                return FunctionCall(0, o as List<Any?>)
            }
            8 -> {
                return FunctionCall(2, o as List<Any?>)
            }
            9 -> {
                return FunctionCall(1, o as List<Any?>)
            }
            10 -> {
                val params = o as List<*>
                // Arity is checked before building, and the thrown error reports the count given.
                if (params.size != 1) {
                    throw J1.c("IsNull function should have exactly 1 params, but %d were given.", params.size)
                }
                // Flag 1 here and 0 for IsNotNull. The first param is cast unchecked to a
                // function.
                return NullCheckExpression(params[0] as (Any?) -> Any?, 1)
            }
            11 -> {
                val params = o as List<*>
                if (params.size != 1) {
                    throw J1.c("IsNotNull function should have exactly 1 params, but %d were given.", params.size)
                }
                return NullCheckExpression(params[0] as (Any?) -> Any?, 0)
            }
            12 -> {
                val params = o as List<Any?>
                // Params must come in pairs. Zero or four pass, three throws.
                if (params.size % 2 != 0) {
                    throw J1.c("Function should have even number of params, but %d were given.", params.size)
                }
                return FunctionCall(3, params)
            }
            13 -> {
                val builder = o as DescriptorBuilder
                builder.element("JsonPrimitive", ElementDescriptorFactory(LazyValueProvider(6)), emptyList())
                builder.element("JsonNull", ElementDescriptorFactory(LazyValueProvider(7)), emptyList())
                builder.element("JsonLiteral", ElementDescriptorFactory(LazyValueProvider(8)), emptyList())
                builder.element("JsonObject", ElementDescriptorFactory(LazyValueProvider(9)), emptyList())
                builder.element("JsonArray", ElementDescriptorFactory(LazyValueProvider(10)), emptyList())
            }
            14 -> {
                // The key is printed quoted and the value via toString, giving "key":value.
                val (key, value) = o as Map.Entry<String, JsonNode>
                return buildString {
                    StringQuoting.printQuoted(key, this)
                    append(':')
                    append(value)
                }
            }
            19 -> {
                // canonicalFile resolves "." and ".." segments and can throw IOException.
                return FileCoordinator((o as File).canonicalFile.absolutePath)
            }
            20 -> {
                return AFa1mSDK.c(o)
            }
            21 -> {
                return AFa1mSDK.b(o)
            }
            22 -> {
                return AFa1mSDK.a(o)
            }
            23 -> {
                return AFa1mSDK.e(o)
            }
            24 -> {
                return AFa1mSDK.f(o)
            }
            25 -> {
                return AFa1mSDK.g(o)
            }
            26 -> {
                return AFc1aSDK.g(o as String)
            }
            27 -> {
                return AndroidExtensionsKt.a(o as Byte)
            }
            else -> {
                // Any kind not listed, including negatives, treats o as a NavOptionsBuilder.
                val builder = o as NavOptionsBuilder
                builder.popUpTo(R.id.mobile_navigation_ExploreSettings, LiveSessionDispatcher(0))
            }
