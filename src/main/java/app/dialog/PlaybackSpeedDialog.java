/*
 * Shows a seek bar that sets playback speed in quarter steps and sends each change to the
 * OnSpeedChangeListener passed to newInstance. The starting speed travels in the fragment
 * arguments. bindViews turns it into a seek bar position, and onProgressChanged turns positions
 * back into speeds and updates the label. The listener is held only in a field, not in the
 * arguments, and is cleared on dismiss and when the view is destroyed. A dialog rebuilt through
 * the no-argument constructor therefore reports to no one.
 */
package app.dialog;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ui.base.BaseDialogFragment;
import com.dorviren.musicophile.R;

public class PlaybackSpeedDialog extends BaseDialogFragment implements SeekBar.OnSeekBarChangeListener,
        View.OnClickListener {

    public interface OnSpeedChangeListener {
        void onSpeedChanged(float speed);
    }

    private TextView speedText;
    private SeekBar speedSeekBar;
    private OnSpeedChangeListener listener;
    private final float speedStep = 0.25f; // speed = (progress + 1) * 0.25 <=> .25 .5 .75 1.0 1.25 1.5 1.75 2.0..
    private final int maxProgress = 15; // (15 + 1) * 0.25 = 4.0f <=> 4 times faster

    public PlaybackSpeedDialog() { }

    public static PlaybackSpeedDialog newInstance(float speed, OnSpeedChangeListener listener) {
        PlaybackSpeedDialog playbackSpeedDialog = new PlaybackSpeedDialog();
        playbackSpeedDialog.listener = listener;
        Bundle args = new Bundle();
        args.putFloat("PLAYBACK_SPEED", speed);
        playbackSpeedDialog.setArguments(args);
        return playbackSpeedDialog;
    }

    private void bindViews(View view) {
        speedSeekBar = view.findViewById(R.id.speedSeekbar);
        // A maximum of 15 gives sixteen positions, from 0.25 up to 4.0.
        speedSeekBar.setMax(maxProgress);
        speedSeekBar.setOnSeekBarChangeListener(this);
        // speedText must be found before setProgress below, because setProgress can call
        // onProgressChanged, which writes to it.
        speedText = view.findViewById(R.id.textCurrentSpeed);
        view.findViewById(R.id.reset).setOnClickListener(this);
        final float speed = requireArguments().getFloat("PLAYBACK_SPEED");
        // Inverse of the speed formula: 1.0 gives (int)(1.0 / 0.25) - 1 = 3, and 4.0 gives 15. The
        // cast truncates, so 0.3 gives 0, which is 0.25. When the position changes, setProgress
        // calls onProgressChanged, which notifies the listener of the starting speed.
        speedSeekBar.setProgress((int) (speed / speedStep) - 1);
        speedText.setText(getString(R.string.text_playback_speed_multiplier, String.valueOf(speed)));
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        bindViews(view);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        listener = null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // A transparent window with no dimming keeps the content behind the dialog visible while
        // the speed is adjusted.
        requireDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        requireDialog().getWindow().setDimAmount(0);
        return inflater.inflate(R.layout.playback_speed_dialog, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        listener = null;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Position 0 is 0.25 and each step adds 0.25, so progress 5 gives 0.25 * 6 = 1.5. This
        // runs for user drags and for setProgress calls alike, because fromUser is not checked.
        final float speed = speedStep * (progress + 1);
        speedText.setText(getString(R.string.text_playback_speed_multiplier, String.valueOf(speed)));
        if (listener != null) {
            listener.onSpeedChanged(speed);
        }
    }

    @Override public void onStartTrackingTouch(SeekBar seekBar) { }
    @Override public void onStopTrackingTouch(SeekBar seekBar) { }

    @Override
    public void onClick(View view) {
        // Position 3 is speed 1.0. Moving there goes through onProgressChanged, which updates the
        // label and the listener. Only the reset button is registered for clicks, so the view id
        // is not checked.
        speedSeekBar.setProgress(3);
    }
}
