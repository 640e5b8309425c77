/*
 * A dialog fragment that shows and edits the equalizer state held by an EqualizerHelper. It offers
 * an enable switch, a preset spinner, bass and 3D knobs, and five band sliders drawn again as a
 * smoothed line chart. onViewCreated sets up the spinner first, then the knobs, then the bands,
 * and setupBands is what fills lineSet and starts the chart. Slider drags and spinner selections
 * both write levels into the helper, rebuild bandGains and refresh the chart. The
 * suppressSelection flag, set when a drag starts, lets the spinner switch itself back to "Custom"
 * without applying a preset again. Closing the dialog saves the helper's settings to preferences.
 */
package com.dorviren.musicophile.player.equalizer

import android.content.Context
import android.content.DialogInterface
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope

import app.ui.base.BaseDialogFragment
import app.util.Logger
import app.util.MediaHelper

import audio.equalizer.EqualizerHelper

import prefs.AppPreferences

import com.db.chart.view.LineChartView
import com.dorviren.common.application.CommonApp
import com.dorviren.musicophile.R

import kotlinx.coroutines.launch

import com.db.chart.model.LineSet

class EqualizerDialog : BaseDialogFragment(), CompoundButton.OnCheckedChangeListener, AdapterView.OnItemSelectedListener {

    // --- Core Components ---
    private var storedContext: Context? = null
    /**
     * Set by newInstance; when it is null, getEqualizerHelper creates a fresh EqualizerHelper and
     * keeps it.
     */
    private var equalizerHelper: EqualizerHelper? = null
    private var presetSpinner: Spinner? = null

    // --- Chart & Band State ---
    private var chartView: LineChartView? = null
    /**
     * Holds one point per band, added in setupBands and later overwritten in place from bandGains
     * through updateValues.
     */
    private val lineSet = LineSet()
    private val bandCount = 5
    /**
     * After the first slider touch this refers to the same array as bandLevels in setupBands, not
     * to a copy.
     */
    private var lastBandLevels = ShortArray(5)
    /**
     * Each gain is the band level minus the helper's minimum level, so a band at its minimum plots
     * as 0.
     */
    private val bandGains = FloatArray(bandCount)
    /**
     * Filled by setupBands; onItemSelected and the touch-start handler read it with !!, so both
     * need setupBands to have run.
     */
    private val bandSeekBars = arrayOfNulls<SeekBar>(bandCount)

    // --- Tuning Multipliers & Ranges ---
    private val SLIDER_MULTIPLER = 18
    private val BASS_RANGE = 1000
    private val REVERBE_RANGE = 6

    // --- UI State Flags ---
    private var suppressSelection = false

    companion object {
        // --- Theme Colors ---
        private var textColor: Int = ContextCompat.getColor(CommonApp.getContext(), R.color.white)
        private var accentColor: Int = MediaHelper.getAccentColor(CommonApp.getContext())

        @JvmStatic
        fun newInstance(equalizerHelper: EqualizerHelper): EqualizerDialog {
            return EqualizerDialog().apply {
                this.equalizerHelper = equalizerHelper
            }
        }
    }

    /**
     * Lazily creates the helper so every caller gets a non-null instance, even when newInstance
     * was not used.
     */
    private fun getEqualizerHelper(): EqualizerHelper {
        if(equalizerHelper == null) {
            equalizerHelper = EqualizerHelper()
        }
        return equalizerHelper as EqualizerHelper
    }

    /**
     * Configures the Bass and Spatial controllers.
     */
    private fun bindControllers(view: View) {
        val acBass = view.findViewById<AnalogController>(R.id.controllerBass)!!
        val ac3d = view.findViewById<AnalogController>(R.id.controller3D)!!

        // Set Base Properties
        acBass.label = "BASS"
        acBass.mLabelPaint.color = accentColor
        acBass.mTextPaint.color = accentColor
        acBass.invalidate()

        ac3d.label = "3D"
        ac3d.mLabelPaint.color = accentColor
        ac3d.mTextPaint.color = accentColor
        ac3d.invalidate()

        //Initial Values
        val initialBass = getEqualizerHelper().getBassStrength() * SLIDER_MULTIPLER / BASS_RANGE
        val initialSpatial = (getEqualizerHelper().getReverbPreset() * SLIDER_MULTIPLER).toDouble() / REVERBE_RANGE

        // Knob progress 1 stands for zero; any other value maps to value plus one. For example, a
        // bass strength of 500 gives 500*18/1000 = 9, so progress is 10, and a reverb preset of 3
        // gives 3*18/6 = 9.0, also progress 10.
        if (initialBass.equals(0.0)) {
            acBass.setProgress(1)
        } else {
            acBass.setProgress((initialBass + 1).toInt())
        }

        if (initialSpatial.equals(0.0)) {
            ac3d.setProgress(1)
        } else {
            ac3d.setProgress((initialSpatial + 1).toInt())
        }

        // Listeners
        acBass.setOnProgressChangedListener { progress ->
            onBassChanged(progress)
        }
        ac3d.setOnProgressChangedListener { progress ->
            onReverbChanged(progress)
        }
    }

    private fun onBassChanged(progress: Int) {
        Logger.debug("EQ Bass Progress: $progress")
        // Inverts the mapping in bindControllers: progress 10 gives (1000/18)*9 = 500.0, and
        // progress 1 gives exactly 0.0.
        if (progress == 1) {
            getEqualizerHelper().setBassStrength(0.0)
        } else {
            getEqualizerHelper().setBassStrength((BASS_RANGE.toDouble() / SLIDER_MULTIPLER) * (progress - 1))
        }
    }

    private fun onReverbChanged(progress: Int) {
        Logger.debug("Eq: Reverb Progrss$progress")
        if (progress == 1) {
            // Reset to None (0)
            getEqualizerHelper().setReverbPreset(0)
        } else {
            // toInt truncates, so several knob steps share one preset. Progress 3 gives 0.66,
            // which truncates to 0, and progress 4 gives 1.0, which becomes 1.
            val reverbProgress = ((REVERBE_RANGE.toDouble() / SLIDER_MULTIPLER) * (progress - 1)).toInt()
            getEqualizerHelper().setReverbPreset(reverbProgress)
        }
    }

    /**
     * Sets up the band sliders and the line chart visualization.
     */
    private fun setupBands(view: View) {

        // Upper vertical border of the chart; setAxisBorderValues pairs it with -300 as the lower
        // border.
        val CHART_RANGE = 3300

        var bandLevels = getEqualizerHelper().getBandLevels()

        for (band in 0 until bandCount) {
            // The center frequency is divided by 1000 before "Hz" is appended, so a value of 60000
            // is labelled "60Hz".
            val freq = "${getEqualizerHelper().getCenterFrequency(band.toShort()) / 1000}Hz"
            // These placeholders are replaced for every band, because bandCount is 5 and bands 0
            // to 4 each map to a layout view.
            var seekBar = SeekBar(storedContext)
            var textView = TextView(storedContext)

            if (band == 0){
                seekBar = view.findViewById<SeekBar>(R.id.seekBar1)!!
                textView = view.findViewById<TextView>(R.id.textView1)!!
            }else if (band == 1){
                seekBar = view.findViewById<SeekBar>(R.id.seekBar2)!!
                textView = view.findViewById<TextView>(R.id.textView2)!!
            }else if (band == 2){
                seekBar = view.findViewById<SeekBar>(R.id.seekBar3)!!
                textView = view.findViewById<TextView>(R.id.textView3)!!
            }else if (band == 3){
                seekBar = view.findViewById<SeekBar>(R.id.seekBar4)!!
                textView = view.findViewById<TextView>(R.id.textView4)!!
            }else if (band == 4){
                seekBar = view.findViewById<SeekBar>(R.id.seekBar5)!!
                textView = view.findViewById<TextView>(R.id.textView5)!!
            }

            textView.text = freq
            textView.setTextColor(textColor)
            textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER)


            // --- Seekbar setup ---
            seekBar.id = band
            seekBar.progressDrawable.colorFilter =
                PorterDuffColorFilter(Color.DKGRAY, PorterDuff.Mode.SRC_IN)
            seekBar.thumb.colorFilter = PorterDuffColorFilter(accentColor, PorterDuff.Mode.SRC_IN)
            // The slider is zero-based over the helper's level range. For example, with min -1500
            // and max 1500, max is 3000 and a level of 0 sits at progress 1500.
            seekBar.max = getEqualizerHelper().getMaxLevel() - getEqualizerHelper().getMinLevel()
            bandSeekBars[band] = seekBar

            // --- Initialize band progress & gains ---
            seekBar.progress = bandLevels[band] - getEqualizerHelper().getMinLevel()
            bandGains[band] = (bandLevels[band] - getEqualizerHelper().getMinLevel()).toFloat()
            lineSet.addPoint(freq, bandGains[band])

            seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    // Only user drags write back to the helper, so the progress that
                    // onItemSelected sets in code does not feed back here.
                    if (fromUser) {
                        try {
                            // Update bandLevels dynamically
                            bandLevels = getEqualizerHelper().getBandLevels()

                            // Update the selected band
                            getEqualizerHelper().setBandLevel(band.toShort(), (progress + getEqualizerHelper().getMinLevel()).toShort())

                            // Update chart gains for this band only
                            bandGains[seekBar.id] =
                                (getEqualizerHelper().getBandLevel(band.toShort()) - getEqualizerHelper().getMinLevel()).toFloat()

                            // Ensure bandLevels array stays in sync
                            bandLevels[seekBar.id] = (progress + getEqualizerHelper().getMinLevel()).toShort()

                            // Refresh chart
                            lineSet.updateValues(bandGains)
                            chartView?.notifyDataUpdate()
                        } catch (e: Exception) {
                            Toast.makeText(storedContext, "EQ Error while updating Equalizer", Toast.LENGTH_SHORT).show()
                            Logger.error("Error while updating Equalizer", e)
                        }
                    }
                }

                // When a preset is active, this copies the current slider positions into the
                // helper as explicit levels and moves the spinner to Custom (0). suppressSelection
                // makes onItemSelected skip the callback that setSelection(0) causes, which is why
                // usePreset(0) is called directly here.
                override fun onStartTrackingTouch(seekBar: SeekBar) {
                    // Temporarily suppress spinner events
                    if (presetSpinner!!.selectedItemPosition != 0) {
                        suppressSelection = true
                        for (i in 0 until bandCount) {
                            bandLevels[i] = (bandSeekBars[i]!!.progress + getEqualizerHelper().getMinLevel()).toShort()
                        }
                        lastBandLevels = bandLevels
                        getEqualizerHelper().setBandLevels(lastBandLevels)
                        presetSpinner!!.setSelection(0)
                        getEqualizerHelper().usePreset(0)
                    }
                }

                // Writes the whole bandLevels array once the drag ends, after each move has
                // already set its single band.
                override fun onStopTrackingTouch(seekBar: SeekBar) {
                    // Apply full band change once finger lifts
                    lastBandLevels = bandLevels
                    getEqualizerHelper().setBandLevels(lastBandLevels)
                }
            })
        }

        // --- Chart setup ---
        val paint = Paint().apply {
            color = textColor
            // Line thickness follows the helper's current strength scaled by 1.1.
            strokeWidth = (getEqualizerHelper().getStrength() * 1.1).toFloat()
        }

        lineSet.setColor(textColor)
        lineSet.setSmooth(true)
        lineSet.setThickness(5f)

        // Runs after all five points have been added, so the chart shows every band at once.
        chartView!!.apply {
            setXAxis(false)
            setYAxis(false)
            setYLabels(com.db.chart.view.AxisController.LabelPosition.NONE)
            setXLabels(com.db.chart.view.AxisController.LabelPosition.NONE)
            setGrid(com.db.chart.view.ChartView.GridType.NONE, 7, 10, paint)
            setAxisBorderValues(-300, CHART_RANGE)
            addData(lineSet)
            show()
        }
    }

    /**
     * Initializes the preset spinner with available Android EQ presets.
     */
    private fun setupPresetSpinner() {
        var stringArrayList = ArrayList<String>()
        var arrayAdapter =
            ArrayAdapter<String>(storedContext!!, R.layout.spinner_item, stringArrayList)
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

        // "Custom" takes position 0, so preset i appears at position i + 1. Spinner positions go
        // to usePreset, and come from getPresetIndex, without any offset.
        stringArrayList.add("Custom")
        val count = getEqualizerHelper().getPresetCount()
        for (i in 0 until count) {
            var presetName = getEqualizerHelper().getPresetName(i.toShort())
            stringArrayList.add(presetName)
        }

        presetSpinner!!.adapter = arrayAdapter
        presetSpinner!!.setSelection(getEqualizerHelper().getPresetIndex())
        // Attached after setSelection, but the spinner can still deliver that initial selection
        // later. This happens once setupBands has filled bandSeekBars.
        presetSpinner!!.onItemSelectedListener = this

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Order matters: the spinner and chartView must be found before setupPresetSpinner and
        // setupBands use them with !!.
        chartView = view.findViewById(R.id.lineChart)
        presetSpinner = view.findViewById<Spinner>(R.id.equalizer_preset_spinner)
        presetSpinner!!.getBackground().setColorFilter(textColor, PorterDuff.Mode.SRC_ATOP)

        val backButton = view.findViewById<ImageView>(R.id.equalizer_back_btn)!!
        val switch = view.findViewById<SwitchCompat>(R.id.equalizer_switch)!!

        backButton.setOnClickListener {
            onBackClick(it)
        }
        switch.setOnCheckedChangeListener(this)
        // The listener is attached before isChecked is assigned, so this assignment can call
        // onCheckedChanged and re-send the helper's current enabled state.
        switch.isChecked = getEqualizerHelper().isEnabled()

        setupPresetSpinner()
        bindControllers(view)
        setupBands(view)
    }

    /**
     * Width is 45% of the screen in landscape and 95% otherwise; a 1080-pixel-wide portrait screen
     * gives 1026. Height wraps the content.
     */
    override fun resizeDialog() {
        val dialog = this.dialog
        if (dialog != null) {
            // --- Set Width then Height Wrap ---
            var width: Double = 0.95
            val window = dialog.window ?: return
            val params = window.attributes

            val screenWidth = MediaHelper.getScreenWidth(requireActivity())

            params.width =
                when (resources.configuration.orientation) {
                    Configuration.ORIENTATION_LANDSCAPE -> (0.45 * screenWidth).toInt()
                    else -> (width * screenWidth).toInt()
                }
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
            dialog.setCanceledOnTouchOutside(cancelOnTouchOutside)
            window.setAttributes(params)

        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Kept for building the placeholder views, the spinner adapter and the error toasts.
        this.storedContext = context
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // The save runs in the view lifecycle's coroutine scope, started from the dismiss
        // callback.
        val scope = this@EqualizerDialog.viewLifecycleOwner
        scope.lifecycleScope.launch {
            getEqualizerHelper().saveEqualizerSettingsInPreferences()
        }
    }

    private fun onBackClick(it: View?) {
        this@EqualizerDialog.dismiss()
    }

    // --- AdapterView.OnItemSelectedListener Implementation ---

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Runs for both user picks and code-driven selections; only one programmatic selection is
        // skipped, through the one-shot suppressSelection flag.
        try {
            if (suppressSelection) {
                suppressSelection = false
                return
            }

            // Position 0 (Custom) is also passed on, as the same call made in
            // onStartTrackingTouch.
            getEqualizerHelper().usePreset(position)

            // A real preset is read band by band from the helper. Custom reads the stored level
            // array instead. Both branches set progress in code, so the slider listeners ignore
            // it.
            if (position != 0) {
                for (band in 0 until bandCount) {
                    bandSeekBars[band]!!.progress =
                        getEqualizerHelper().getBandLevel(band.toShort()) - getEqualizerHelper().getMinLevel()
                    bandGains[band] =
                        (getEqualizerHelper().getBandLevel(band.toShort()) - getEqualizerHelper().getMinLevel()).toFloat()
                }
            } else {
                val values = getEqualizerHelper().getBandLevels()
                for (band in 0 until bandCount) {
                    bandSeekBars[band]!!.progress = values[band] - getEqualizerHelper().getMinLevel()
                    bandGains[band] = (values[band] - getEqualizerHelper().getMinLevel()).toFloat()
                }
            }

            // Update chart
            lineSet.updateValues(bandGains)
            chartView!!.notifyDataUpdate()

        } catch (e: Exception) {
            Toast.makeText(storedContext, "EQ Error while updating Equalizer", Toast.LENGTH_SHORT).show()
            Logger.error("Error while updating Equalizer", e)
            getEqualizerHelper().setAudioSessionId(0)
            AppPreferences.putString("EQ_ALL_SETTINGS","")
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
        // Optional: Handle case when no preset is selected
    }

    /**
     * The switch state goes straight to the helper with no other UI change.
     */
    override fun onCheckedChanged(switchButton: CompoundButton?, isCheck: Boolean) {
        getEqualizerHelper().setEqualizerEnabled(isCheck)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the dialog fragment attaches the returned view itself.
        return inflater.inflate(R.layout.dialog_fragment_equalizer, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
