/*
 * Lists the tracks as labels numbered from 1 in list order, with an empty language shown as und.
 * It pre-checks the track whose own index equals selectedTrack. A pick reports that track's own
 * index, not its list position.
 */
package app.player

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import app.ui.base.BaseDialogFragment
import com.dorviren.musicophile.R

/**
 * The audio tracks of the playing video, one choice each (track index and language); the chosen
 * index goes to the listener and the dialog closes.
 */
class AudioTrackDialog() : BaseDialogFragment() {
    private var selectedTrack = -1
    private var tracks: List<Pair<Int, String>> = emptyList()
    private var listener: OnTrackSelectedListener? = null

    interface OnTrackSelectedListener {
        fun onTrackSelected(trackIndex: Int)
    }

    /**
     * These values live only in fields, so a dialog the system recreates through the empty
     * constructor shows no tracks and has no listener.
     */
    constructor(selectedTrack: Int, tracks: List<Pair<Int, String>>, listener: OnTrackSelectedListener) : this() {
        this.selectedTrack = selectedTrack
        this.tracks = tracks
        this.listener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val names = tracks.mapIndexed { i, track ->
            getString(R.string.extras_audio_track, i + 1, track.second.ifEmpty { "und" })
        }.toTypedArray()
        // -1 when no track matches, which leaves every item unchecked.
        val checked = tracks.indexOfFirst { it.first == selectedTrack }
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.extras_audio_tracks)
            .setSingleChoiceItems(names, checked) { dialog, which ->
                listener?.onTrackSelected(tracks[which].first)
                dialog.dismiss()
            }
            .create()
    }
}
