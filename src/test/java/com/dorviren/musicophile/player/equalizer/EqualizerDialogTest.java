/*
 * Tests that a band moved in the equalizer dialog is saved to preferences on dismiss and shown
 * again by a second dialog built on a new helper. A custom shadow gives the equalizer a real level
 * range and answers the properties query from the band levels the effect has stored. The test
 * opens the dialog in a themed host activity and drives the first band's listener as a drag would.
 * It then dismisses, waits for the saved settings, and opens a second dialog to compare that
 * band's progress.
 */
package com.dorviren.musicophile.player.equalizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubs.Waits.waitUntil;

import android.media.audiofx.AudioEffect;
import android.media.audiofx.Equalizer;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dorviren.musicophile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEqualizer;
import org.robolectric.util.ReflectionHelpers;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.Optional;

import audio.equalizer.EqualizerHelper;
import prefs.AppPreferences;

/**
 * The equalizer dialog: a band moved by the user is saved on dismiss and shown again by the next
 * helper when remembering is on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = EqualizerDialogTest.ShadowEqualizerWithBands.class)
public class EqualizerDialogTest {

    /** Robolectric's equalizer reports five bands but a 0..0 level range and no properties. */
    @Implements(Equalizer.class)
    public static class ShadowEqualizerWithBands extends ShadowEqualizer {
        /**
         * Only two queries are answered here: the level range and the properties block. Every
         * other parameter falls through to Robolectric's default answer.
         */
        @Override
        protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
            if (parameter.equals(ByteBuffer.wrap(AudioEffect.intToByteArray(Equalizer.PARAM_LEVEL_RANGE)))) {
                // A range of -1500 to 1500 gives the band slider a maximum of 1500 - (-1500) =
                // 3000, which the test asserts.
                return Optional.of(ByteBuffer.wrap(AudioEffect.concatArrays(
                        AudioEffect.shortToByteArray((short) -1500), AudioEffect.shortToByteArray((short) 1500))));
            }
            if (parameter.equals(ByteBuffer.wrap(AudioEffect.intToByteArray(9)))) { // Equalizer's PARAM_PROPERTIES
                // Reads, by reflection, the map in which the shadow keeps each parameter set on
                // the effect, keyed by the parameter bytes. Band levels are later read back from
                // it.
                Map<ByteBuffer, ByteBuffer> stored = ReflectionHelpers.getField(this, "parameters");
                // The block starts with two shorts, and five two-byte band levels are appended
                // after them.
                byte[] properties = AudioEffect.concatArrays(AudioEffect.shortToByteArray((short) -1),
                        AudioEffect.shortToByteArray((short) 5));
                for (int band = 0; band < 5; band++) {
                    // Looks up the stored level using the same key the band-level setter uses: the
                    // PARAM_BAND_LEVEL int followed by the band index.
                    ByteBuffer level = stored.get(ByteBuffer.wrap(AudioEffect.concatArrays(
                            AudioEffect.intToByteArray(Equalizer.PARAM_BAND_LEVEL), AudioEffect.intToByteArray(band))));
                    byte[] bytes = new byte[2];
                    // duplicate().rewind() reads the bytes without moving the stored buffer's
                    // position. A band that was never set keeps zero bytes.
                    if (level != null) level.duplicate().rewind().get(bytes);
                    properties = AudioEffect.concatArrays(properties, bytes);
                }
                return Optional.of(ByteBuffer.wrap(properties));
            }
            return super.getDefaultParameter(parameter);
        }
    }

    @Test
    public void aMovedBandIsSavedOnDismissAndRestored() {
        // Remembering must be switched on before either helper is built, or nothing is restored.
        AppPreferences.putBoolean("EQ_REMEMBER_EQ_SETTINGS", true);
        AppCompatActivity activity = host();
        EqualizerHelper helper = new EqualizerHelper();
        helper.setAudioSessionId(7);
        EqualizerDialog dialog = EqualizerDialog.newInstance(helper);
        dialog.show(activity.getSupportFragmentManager(), "eq");
        // Idling the main looper runs the pending fragment transaction, so the dialog's view
        // exists before it is queried.
        shadowOf(Looper.getMainLooper()).idle();

        TextView label = dialog.requireView().findViewById(R.id.textView1);
        assertTrue(label.getText().toString().endsWith("Hz"));
        SeekBar band = firstBand(dialog);
        assertEquals(3000, band.getMax());
        // A quarter of the 3000 maximum gives a progress of 750.
        int progress = band.getMax() / 4;
        // The listener is taken from the SeekBar by reflection, so the start, change and stop
        // calls reach it in the order a drag would send them. The change is flagged as coming from
        // the user.
        SeekBar.OnSeekBarChangeListener listener = ReflectionHelpers.getField(band, "mOnSeekBarChangeListener");
        listener.onStartTrackingTouch(band);
        band.setProgress(progress);
        listener.onProgressChanged(band, progress, true);
        listener.onStopTrackingTouch(band);

        dialog.dismiss();
        // The next helper is built only after the saved settings string in preferences is no
        // longer empty.
        waitUntil(() -> !AppPreferences.getString("EQ_ALL_SETTINGS", "").isEmpty());

        EqualizerHelper next = new EqualizerHelper();
        // A second helper on another session shows the dialog again, under another tag. Its first
        // band must come back at the 750 set above.
        next.setAudioSessionId(8);
        EqualizerDialog again = EqualizerDialog.newInstance(next);
        again.show(activity.getSupportFragmentManager(), "eq2");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(progress, firstBand(again).getProgress());
    }

    private static SeekBar firstBand(EqualizerDialog dialog) {
        // The dialog renumbers the band sliders, so the first is found next to its label.
        TextView label = dialog.requireView().findViewById(R.id.textView1);
        ViewGroup bands = (ViewGroup) label.getParent();
        // Relies on the first slider sitting directly after its label in the same parent.
        return (SeekBar) bands.getChildAt(bands.indexOfChild(label) + 1);
    }

    private static AppCompatActivity host() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set before setup because AppCompat views need an AppCompat theme when the
        // layout is inflated.
        controller.get().setTheme(R.style.AppTheme);
        return controller.setup().get();
    }
}
