package app.viewmodel

import androidx.lifecycle.ViewModel
import app.nordeza.ui.BeatMode
import app.nordeza.ui.NordezaBand
import app.nordeza.ui.CustomCreationUiState
import app.nordeza.ui.FrequencyValue

import app.home.model.OnboardingPrefs
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import java.util.Random

/**
 * State of the custom beat creation screen: beat frequency, generator type,
 * preview flags and volume, and the label of the current frequency band.
 */
class CustomBeatViewModel(
    private val sharedPreferences: OnboardingPrefs,
) : ViewModel() {

    private val mutableState = MutableStateFlow(CustomCreationUiState())
    val state: StateFlow<CustomCreationUiState> = mutableState.asStateFlow()

    // Label of the band the current beat frequency falls in.
    private val mutableLabel = MutableStateFlow("")
    val label: StateFlow<String> = mutableLabel.asStateFlow()

    private var initialized = false
    private var pendingState: CustomCreationUiState? = null

    // Band labels keyed by lower-case band name.
    private var labels: Map<String, String> = emptyMap()

    /**
     * Beat in thousandths of a hertz, truncated; e.g. 10.5 Hz gives 10500.
     */
    val beatHzMillis: Int
        get() = (mutableState.value.beat.value * 1000).toInt()

    fun randomizeBeatInBand(band: NordezaBand) {
        val bandMin = (band.min * 1000f).toInt()
        val bandMax = (band.max * 1000f).toInt()
        // Picks a whole millihertz value in [min, max] inclusive, e.g. 8000..12000 for 8–12 Hz.
        // band.max must not be below band.min, or nextInt throws.
        setBeatFromMillis(Random().nextInt((bandMax - bandMin) + 1) + bandMin)
    }

    fun setBeatFromMillis(beatMillis: Int) {
        // Rounded to two decimals, e.g. 7834 becomes 7.83 Hz.
        var hz = roundToTwoDecimals(beatMillis / 1000f)
        // Anything below 0.1 Hz, NaN included, is raised to 0.1 Hz.
        if (hz.isNaN() || hz == 0.0f || hz < 0.1f) {
            hz = 0.1f
        }
        mutableState.update { it.copy(beat = FrequencyValue(hz)) }
        // The saved value is the rounded and raised hz, not the raw millis.
        sharedPreferences
            .prefs
            .edit()
            .putFloat("CUSTOM_CREATION_LAST_BEAT_HZ", hz)
            .apply()
        updateBeatLabel(hz)
    }

    /**
     * Falls back to the unrounded value if the formatted text fails to parse.
     */
    private fun roundToTwoDecimals(value: Float) = try {
        TWO_DECIMAL_FORMAT.format(value).toFloat()
    } catch (e: NumberFormatException) {
        value
    }

    // Isochronic beats are only allowed for premium users.
    fun setBeatType(beatType: BeatMode) {
        val current = mutableState.value
        // The request is dropped, not deferred, so setActive must run first for a premium user.
        if (beatType == BeatMode.ISOCHRONIC && !current.isPremiumUser) return
        mutableState.update { it.copy(generatorType = beatType) }
    }

    fun setActive(active: Boolean) {
        mutableState.update { it.copy(isPremiumUser = active) }
    }

    fun setPlaying(playing: Boolean) {
        mutableState.update { it.copy(isPreviewPlaying = playing) }
    }

    fun setPreviewVolume(volume: Int) {
        // Clamped to 0..100 before it is shown or saved.
        val clamped = volume.coerceIn(0, 100)
        mutableState.update { it.copy(previewVolume = clamped) }
        sharedPreferences.putInt("CUSTOM_CREATION_PREVIEW_VOLUME", clamped)
    }

    private fun updateBeatLabel(f: Float) {
        val name =
            NordezaBand
                .bandForFrequency(f)
                .name
                .lowercase(Locale.ROOT)
        // Band names without a label give an empty label.
        mutableLabel.value = labels[name].orEmpty()
    }

    private companion object {
        /**
         * Locale.US keeps the decimal separator a dot, so toFloat can parse the text.
         */
        val TWO_DECIMAL_FORMAT: DecimalFormat =
            DecimalFormat("0.00", DecimalFormatSymbols(Locale.US))
    }
}
