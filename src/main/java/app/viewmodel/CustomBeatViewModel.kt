package app.viewmodel

import androidx.lifecycle.ViewModel
import app.nordeza.ui.BeatMode
import app.nordeza.ui.NordezaBand
import app.nordeza.ui.CustomCreationUiState
import app.nordeza.ui.FrequencyValue
import app.nordeza.ui.CreatingState
import app.nordeza.ui.Editing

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

    val mutableState = MutableStateFlow(CustomCreationUiState())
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

    /**
     * Sets the screen up once: editing when an id, uuid and title are given, else creating. Missing
     * frequencies fall back to the last ones used (200 Hz and 0.1 Hz at first), the volume to the
     * last preview volume (30). The state it starts from is kept to tell later changes.
     */
    fun initializeCreation(
        selectedBeatId: Int?,
        selectedUUID: String?,
        selectedTitle: String?,
        initialCarrier: Float?,
        initialBeat: Float?,
        initialGeneratorType: BeatMode?,
        isPremiumUser: Boolean,
    ) {
        if (initialized) return
        initialized = true
        val prefs = sharedPreferences.prefs
        val carrier = initialCarrier ?: prefs.getFloat("CUSTOM_CREATION_LAST_CARRIER_HZ", FrequencyValue.DEFAULT.value)
        val beat = initialBeat ?: prefs.getFloat("CUSTOM_CREATION_LAST_BEAT_HZ", FrequencyValue.MIN.value)
        val mode = if (selectedBeatId != null && selectedUUID != null && selectedTitle != null) {
            Editing(selectedBeatId, selectedUUID, selectedTitle, carrier, beat)
        } else {
            CreatingState.instance
        }
        // Isochronic needs premium, as in setBeatType.
        val type = if (initialGeneratorType == BeatMode.ISOCHRONIC && !isPremiumUser) BeatMode.BINAURAL else initialGeneratorType ?: BeatMode.BINAURAL
        mutableState.value = CustomCreationUiState(
            mode = mode,
            carrier = FrequencyValue(carrier),
            beat = FrequencyValue(beat),
            generatorType = type,
            isPremiumUser = isPremiumUser,
            previewVolume = prefs.getInt("CUSTOM_CREATION_PREVIEW_VOLUME", 30),
        )
        pendingState = mutableState.value
        updateBeatLabel(beat)
    }

    fun setLabels(labels: Map<String, String>) {
        this.labels = labels
        updateBeatLabel(mutableState.value.beat.value)
    }

    /** Whether carrier, beat or tone differ from the state the screen started with; null before it started. */
    fun pendingHasChanges(): Boolean? {
        val start = pendingState ?: return null
        val now = mutableState.value
        return start.carrier != now.carrier || start.beat != now.beat || start.generatorType != now.generatorType
    }

    fun updateBeatLabel(f: Float) {
        val name =
            NordezaBand
                .bandForFrequency(f)
                .name
                .lowercase(Locale.ROOT)
        // Band names without a label give an empty label.
        mutableLabel.value = labels[name].orEmpty()
    }

    companion object {
        /** Two decimals, e.g. 7.834 becomes 7.83; the value itself when the text does not parse. */
        @JvmStatic
        fun normalizeHz(value: Float): Float = try {
            TWO_DECIMAL_FORMAT.format(value).toFloat()
        } catch (e: NumberFormatException) {
            value
        }

        /**
         * Locale.US keeps the decimal separator a dot, so toFloat can parse the text.
         */
        val TWO_DECIMAL_FORMAT: DecimalFormat =
            DecimalFormat("0.00", DecimalFormatSymbols(Locale.US))
    }
}
