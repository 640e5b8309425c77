/*
 * Drives the Android Equalizer, BassBoost and PresetReverb effects attached to one audio session,
 * keeping a single EqualizerSettings object as the state every setter writes and every getter
 * reads. At construction it may load saved settings from preferences. Each time a new positive
 * session id arrives, it rebuilds the effects and replays those settings onto them. Bass boost and
 * reverb are enabled only when their own flag and the master equalizer flag are both true. Saving
 * reads live band levels back from the equalizer and stores the settings as JSON on the IO
 * dispatcher.
 */
package audio.equalizer

import android.media.audiofx.BassBoost
import android.media.audiofx.Equalizer
import android.media.audiofx.PresetReverb
import app.util.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.google.gson.Gson
import prefs.AppPreferences

class EqualizerHelper {
    private var minLevel: Short = 0
    private var maxLevel: Short = 0
    private var equalizer: Equalizer? = null
    private var bassBoost: BassBoost? = null
    private var reverb: PresetReverb? = null
    private var audioSessionId = 0
    /**
     * Upper bound for bass strength, matching the 0 to 1000 strength range of the platform
     * BassBoost effect.
     */
    private val bassScale = 1000.0
    /**
     * applyBandLevels reads indices 0 to 4 of seekbarPositions, whatever band count the device
     * equalizer reports.
     */
    private val bandCount = 5

    private var settings: EqualizerSettings = EqualizerSettings()

    fun setAudioSessionId(audioSessionId: Int) {
        Logger.debug("EQ: setAudioSessionId(): $audioSessionId")
        // Passing the current id again does nothing. A zero or negative id is stored, but the
        // existing effects are neither released nor recreated.
        if (this.audioSessionId != audioSessionId) {
            if (audioSessionId > 0) {
                // Frees the previous session's effects before new ones are created for the new
                // session.
                release()
                try {
                    equalizer = Equalizer(0, audioSessionId)
                    bassBoost = BassBoost(0, audioSessionId)
                    reverb = PresetReverb(0, audioSessionId)
                    // The range is in millibels. If it is [-1500, 1500], getMinLevel returns -1500
                    // and getMaxLevel returns 1500.
                    minLevel = equalizer!!.getBandLevelRange()[0]
                    maxLevel = equalizer!!.getBandLevelRange()[1]
                    restoreSettings()
                } catch (t: Exception) {
                    this@EqualizerHelper.audioSessionId = 0
                    // Clearing the stored JSON means a later loadSettings sees an empty string and
                    // keeps the default settings.
                    AppPreferences.putString("EQ_ALL_SETTINGS", "")
                    Logger.exception("Error in initialization of Equalizer [AudioSessionId: $audioSessionId, EQ Settings: $settings ", t)
                }
            }
            this.audioSessionId = audioSessionId
        }
    }

    /**
     * Band levels are applied first and the master enable last, so setEqualizerEnabled recomputes
     * the bass and reverb enable states from their final flags.
     */
    private fun restoreSettings() {
        try {
            applyBandLevels()
            setBassStrength(settings.bassStrength)
            setReverbPreset(settings.reverbPreset.toInt())
            setEqualizerEnabled(settings.isEqualizerEnabled)
            Logger.debug("EQ Restored: $settings")
        } catch (ex: Exception) {
            audioSessionId = 0
            AppPreferences.putString("EQ_ALL_SETTINGS", "")
            Logger.exception("Error in restoring Equalizer Band Levels : [AudioSessionId: $audioSessionId, EQ Settings: $settings] ]", ex)
        }
    }

    /**
     * Only called from init. Settings are restored only if the remember flag is set and the stored
     * string is non-empty. A null result from Gson keeps the current defaults.
     */
    private fun loadSettings() {
        Logger.debug("")
        if(AppPreferences.getBoolean("EQ_REMEMBER_EQ_SETTINGS", false)) {
            val eqSettings = AppPreferences.getString("EQ_ALL_SETTINGS")
            if (eqSettings?.isNotEmpty() == true) {
                    settings = Gson().fromJson(eqSettings, EqualizerSettings::class.java) ?: settings
            }
        }
    }

    init {
        loadSettings()
    }

    /**
     * Live band levels are captured before serializing, so the JSON holds what the equalizer
     * actually applies rather than the last values written.
     */
    suspend fun saveEqualizerSettingsInPreferences() {
        withContext(Dispatchers.IO) {
            Logger.debug("")
            captureBandLevels()
            val json = Gson().toJson(settings)
            AppPreferences.putString("EQ_ALL_SETTINGS", json)
        }
    }

    private fun captureBandLevels() {
        try {
            // With no equalizer, the previously stored positions are kept.
            settings.seekbarPositions = equalizer?.properties?.bandLevels ?: settings.seekbarPositions
            Logger.debug("EQ Saved: $settings")
        } catch (ex: Exception) {
            audioSessionId = 0
            AppPreferences.putString("EQ_ALL_SETTINGS", "")
            Logger.exception("Error saving Equalizer Band Levels : [AudioSessionId: $audioSessionId, EQ Settings: $settings]", ex)
        }
    }

    private fun applyBandLevels() {
        if (equalizer == null) return
        // Preset position 0 means custom band levels; otherwise it is the preset index plus one
        if (settings.presetPosition == 0) {
            (0 until bandCount).forEach { i ->
                setBandLevel(i.toShort(), settings.seekbarPositions[i])
            }
        } else {
            // The stored position is passed unchanged, because usePreset subtracts one itself.
            usePreset(settings.presetPosition)
        }
    }

    fun setReverbPreset(p: Int) {
        Logger.debug("EQ Reverb: $p")
        if (reverb != null) {
            settings.reverbPreset = p.toShort()
            // Preset 0 counts as reverb off.
            settings.isPresetReverbEnabled = p != 0
            try {
                reverb?.setEnabled(settings.isPresetReverbEnabled && settings.isEqualizerEnabled)
                reverb?.setPreset(settings.reverbPreset)
            } catch (ex: Exception) {
                audioSessionId = 0
                AppPreferences.putString("EQ_ALL_SETTINGS", "")
                Logger.exception("EQ Error while setting reverbPreset [AudioSessionId: $audioSessionId, EQ Settings: $settings]", ex)
            }
        }
    }

    fun getReverbPreset(): Short = settings.reverbPreset

    fun getBassStrength(): Double = settings.bassStrength


    fun getBandLevel(band: Short): Short = equalizer?.getBandLevel(band) ?: 0

    fun getCenterFrequency(band: Short): Int = equalizer?.getCenterFreq(band) ?: 0

    fun getMaxLevel(): Short = maxLevel

    fun getMinLevel(): Short = minLevel

    fun setBandLevel(band: Short, level: Short) {
        equalizer?.setBandLevel(band, level)
    }

    fun setBandLevels(levels: ShortArray) {
        // Only updates the settings. The equalizer itself is not changed.
        settings.bandLevels = levels
    }

    fun getPresetCount(): Short = equalizer?.numberOfPresets ?: 0

    fun getPresetIndex(): Int = settings.presetPosition

    fun getPresetName(index: Short): String = equalizer?.getPresetName(index) ?: ""

    fun getBandLevels(): ShortArray {
        val bandLevels1 = settings.bandLevels
        // Returns a copy, so callers cannot change the stored array in place.
        return bandLevels1.copyOf()
    }

    fun getStrength(): Double = settings.ratio

    fun isEnabled(): Boolean = settings.isEqualizerEnabled

    fun release() {
        equalizer?.release()
        bassBoost?.release()
        reverb?.release()
        // Clearing the references turns the null-checked setters into no-ops until
        // setAudioSessionId creates new effects.
        equalizer = null
        bassBoost = null
        reverb = null
    }

    fun setBassStrength(d: Double) {
        Logger.debug("EQ Bass: $d")
        if (bassBoost != null) {
            // For example, 1500.0 is stored as 1000.0, and boost counts as on because the input is
            // nonzero.
            settings.bassStrength = d.coerceAtMost(bassScale)
            settings.isBassBoostEnabled = d != 0.0
            try {
                bassBoost?.setEnabled(settings.isBassBoostEnabled && settings.isEqualizerEnabled)
                // toInt truncates, so 750.9 becomes strength 750.
                bassBoost?.setStrength(settings.bassStrength.toInt().toShort())
            } catch (ex: Exception) {
                audioSessionId = 0
                AppPreferences.putString("EQ_ALL_SETTINGS", "")
                Logger.exception("Error while setting bassStrength [AudioSessionId: $audioSessionId, EQ Settings: $settings]", ex)
            }
        }
    }

    fun setEqualizerEnabled(b: Boolean) {
        try {
            // The block runs only when an equalizer exists, so without one the enabled flag in
            // settings stays unchanged.
            equalizer?.apply {
                enabled = b
                settings.isEqualizerEnabled = b
                bassBoost?.setEnabled(settings.isBassBoostEnabled && settings.isEqualizerEnabled)
                reverb?.setEnabled(settings.isPresetReverbEnabled && settings.isEqualizerEnabled)
            }
        } catch (ex: Exception) {
            audioSessionId = 0
            AppPreferences.putString("EQ_ALL_SETTINGS", "")
            Logger.error("Error in enabling/disabling equalizer effects [Enable: $b, AudioSessionId: $audioSessionId, EQ Settings: $settings]")
        }
    }

    fun usePreset(index: Int) {
        settings.presetPosition = index
        // Index 0 records custom mode and leaves the equalizer as it is. Index 3 applies equalizer
        // preset 2.
        if (index > 0)
            equalizer?.usePreset((index - 1).toShort())
    }

    override fun toString(): String {
        return settings.toString()
    }
}
