package com.dorviren.musicophile.player.equalizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dorviren.musicophile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import audio.equalizer.EqualizerHelper;
import prefs.AppPreferences;

/**
 * The equalizer dialog: a band moved by the user and the Custom preset are saved on dismiss and
 * shown again by the next helper when remembering is on.
 */
@RunWith(RobolectricTestRunner.class)
public class EqualizerDialogTest {

    @Test
    public void bandsAndPresetAreSavedOnDismissAndRestored() {
        AppPreferences.putBoolean("EQ_REMEMBER_EQ_SETTINGS", true);
        AppCompatActivity activity = host();
        EqualizerHelper helper = new EqualizerHelper();
        helper.setAudioSessionId(7);
        EqualizerDialog dialog = EqualizerDialog.newInstance(helper);
        dialog.show(activity.getSupportFragmentManager(), "eq");
        shadowOf(Looper.getMainLooper()).idle();

        TextView label = dialog.requireView().findViewById(R.id.textView1);
        assertTrue(label.getText().toString().endsWith("Hz"));
        Spinner presets = dialog.requireView().findViewById(R.id.equalizer_preset_spinner);
        assertEquals("Custom", presets.getSelectedItem());
        SeekBar band = firstBand(dialog);
        int progress = band.getMax() / 4;
        SeekBar.OnSeekBarChangeListener listener = ReflectionHelpers.getField(band, "mOnSeekBarChangeListener");
        listener.onStartTrackingTouch(band);
        band.setProgress(progress);
        listener.onProgressChanged(band, progress, true);
        listener.onStopTrackingTouch(band);

        dialog.dismiss();
        long end = System.currentTimeMillis() + 5000;
        while (AppPreferences.getString("EQ_ALL_SETTINGS", "").isEmpty()) {
            if (System.currentTimeMillis() > end) fail("settings not saved");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }

        EqualizerHelper next = new EqualizerHelper();
        next.setAudioSessionId(8);
        EqualizerDialog again = EqualizerDialog.newInstance(next);
        again.show(activity.getSupportFragmentManager(), "eq2");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(progress, firstBand(again).getProgress());
        assertEquals("Custom", ((Spinner) again.requireView().findViewById(R.id.equalizer_preset_spinner)).getSelectedItem());
    }

    private static SeekBar firstBand(EqualizerDialog dialog) {
        // The dialog renumbers the band sliders, so the first is found next to its label.
        TextView label = dialog.requireView().findViewById(R.id.textView1);
        ViewGroup bands = (ViewGroup) label.getParent();
        return (SeekBar) bands.getChildAt(bands.indexOfChild(label) + 1);
    }

    private static AppCompatActivity host() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        return controller.setup().get();
    }
}
