/*
 * Implements a Guava Function, a media3 listener event, a ViewPager2 page transformer and an
 * insets listener in one class, with kind choosing each method's branch. apply pulls one field out
 * of a pair, a map entry or an extractor, constructors are found by reflection, and the insets
 * branches move inset sizes into a margin or padding.
 */
package app.support2

import android.view.View
import android.view.ViewGroup
import androidx.core.view.OnApplyWindowInsetsListener as InsetsListener
import kotlin.collections.Map.Entry as ComparatorAdapter
import androidx.media3.extractor.Extractor as ProgressResetRunnable
import androidx.core.view.WindowInsetsCompat as CountryCandidates
import com.google.common.base.Function as PlaybackEngine
import androidx.media3.common.util.ListenerSet.Event as Invocable
import androidx.viewpager2.widget.ViewPager2.PageTransformer as PageEffect
import android.util.Pair as ValuePair
import java.lang.reflect.Constructor
import java.lang.reflect.InvocationTargetException
import kotlin.math.abs

@Suppress("MagicNumber", "TooManyFunctions", "ReturnCount")
class CallbackAdapter(@JvmField val kind: Int) : PlaybackEngine<Any?, Any?>, Invocable<Any>,
    PageEffect,
    InsetsListener {

    /**
     * Any kind other than 14, 20 and 17 reads the pair's second value, so such a kind given a
     * non-pair input throws ClassCastException.
     */
    override fun apply(input: Any?): Any? = when (kind) {
        14 -> (input as ProgressResetRunnable).javaClass.simpleName
        20 -> (input as ValuePair<*, *>).first
        17 -> (input as ComparatorAdapter<*, *>).value
        else -> (input as ValuePair<*, *>).second
    }

    override fun transformPage(page: View, position: Float) = Unit.also {
        // Shifting by minus width times position cancels the pager's own scroll, so pages stay
        // stacked in place and cross-fade; at position 0.5 the alpha is 0.5.
        page.translationX = page.width * -position
        page.alpha = 1 - abs(position)
    }

    @Throws(
        ClassNotFoundException::class,
        IllegalAccessException::class,
        NoSuchMethodException::class,
        InvocationTargetException::class,
    )
    fun getExtractorConstructor(): Constructor<out ProgressResetRunnable>? = when (kind) {
        // Kind 28 returns null when the FLAC library reports that it is not available, and
        // otherwise returns the FLAC extractor's constructor that takes one int; a missing class
        // surfaces as ClassNotFoundException.
        28 -> (Class.forName("androidx.media3.decoder.flac.FlacLibrary")).getMethod("isAvailable")
            .invoke(null).let { available ->
                if (java.lang.Boolean.TRUE == available) Class.forName("androidx.media3.decoder.flac.FlacExtractor")
                    .asSubclass(ProgressResetRunnable::class.java)
                    .getConstructor(Integer.TYPE)
                else null
            }

        else -> Class.forName("androidx.media3.decoder.midi.MidiExtractor")
            .asSubclass(ProgressResetRunnable::class.java).getConstructor()
    }

    override fun onApplyWindowInsets(view: View, insets: CountryCandidates): CountryCandidates = when (kind) {
        6 -> insets.getInsets(1 shl 0).let {
            (view.layoutParams as ViewGroup.MarginLayoutParams).topMargin = it.top
            // Assigning the same params back requests a new layout, so the changed top margin
            // takes effect.
            view.layoutParams = view.layoutParams
            CountryCandidates.CONSUMED
        }

        else -> insets.getInsets(7).let {
            view.setPadding(it.left, view.paddingTop, it.right, it.bottom)
            CountryCandidates.CONSUMED
        }
    }

    override fun invoke(event: Any) {
        when (kind) {
            0, 1, 2, 3, 4, 5 -> Unit
        }
    }

}
