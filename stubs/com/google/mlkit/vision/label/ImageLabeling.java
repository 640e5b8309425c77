package com.google.mlkit.vision.label;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for ML Kit's {@code ImageLabeling} (image labelling is not served): a labeler that
 * computes its labels from the image's own pixels, with no model: the names of the dominant
 * colours (share of the pixels), "Bright" or "Dark" (mean brightness), and "Photo" or "Graphic"
 * (how many distinct colours it holds). Labels below the options' confidence threshold are left out.
 */
public final class ImageLabeling {
    private static final String[] HUE_NAMES = {"Red", "Orange", "Yellow", "Green", "Teal", "Blue", "Purple", "Pink"};
    private static final int[] HUE_LIMITS = {15, 45, 70, 165, 195, 255, 290, 340};

    private ImageLabeling() {
    }

    public static ImageLabeler getClient(ImageLabelerOptionsBase options) {
        final float threshold = options.getConfidenceThreshold();
        return new ImageLabeler() {
            @Override
            public Task<List<ImageLabel>> process(InputImage image) {
                try {
                    List<ImageLabel> out = new ArrayList<>();
                    for (ImageLabel l : label(image)) if (l.getConfidence() >= threshold) out.add(l);
                    // The task is complete on return, while ML Kit completes it later on a worker
                    // thread.
                    return Tasks.forResult(out);
                } catch (RuntimeException e) {
                    return Tasks.forException(e);
                }
            }

            @Override
            public void close() {
            }
        };
    }

    private static List<ImageLabel> label(InputImage image) {
        Bitmap bitmap = image.getBitmapInternal();
        // Without a bitmap only brightness and Photo or Graphic are labelled, never colours.
        if (bitmap == null) return labelLuma(image.getByteBuffer(), image.getWidth(), image.getHeight());
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int stepX = Math.max(1, w / 64), stepY = Math.max(1, h / 64);
        int[] colourCounts = new int[HUE_NAMES.length + 3];
        Set<Integer> distinct = new HashSet<>();
        float[] hsv = new float[3];
        double brightness = 0;
        int n = 0;
        for (int y = 0; y < h; y += stepY) {
            for (int x = 0; x < w; x += stepX) {
                int c = bitmap.getPixel(x, y);
                Color.colorToHSV(c, hsv);
                brightness += hsv[2];
                distinct.add(c & 0xF0F0F0);
                colourCounts[colourIndex(hsv)]++;
                n++;
            }
        }
        List<ImageLabel> labels = new ArrayList<>();
        if (n == 0) return labels;
        for (int i = 0; i < colourCounts.length; i++) {
            float share = colourCounts[i] / (float) n;
            // The index is the colour slot here, and 20 to 23 for the common labels, not an index
            // into a model's label map.
            if (share >= 0.1f) labels.add(new ImageLabel(colourName(i), 0.5f + share / 2f, i));
        }
        addCommon(labels, (float) (brightness / n), distinct.size(), n);
        labels.sort((a, b) -> Float.compare(b.getConfidence(), a.getConfidence()));
        return labels;
    }

    private static List<ImageLabel> labelLuma(ByteBuffer buffer, int w, int h) {
        List<ImageLabel> labels = new ArrayList<>();
        if (buffer == null || w <= 0 || h <= 0) return labels;
        ByteBuffer b = buffer.duplicate();
        b.rewind();
        int count = Math.min(w * h, b.remaining());
        int step = Math.max(1, count / 4096);
        Set<Integer> distinct = new HashSet<>();
        double sum = 0;
        int n = 0;
        for (int i = 0; i < count; i += step) {
            int y = b.get(i) & 0xff;
            sum += y / 255.0;
            distinct.add(y & 0xF0);
            n++;
        }
        if (n > 0) addCommon(labels, (float) (sum / n), distinct.size() * 16, n);
        return labels;
    }

    private static void addCommon(List<ImageLabel> labels, float brightness, int distinctColours, int samples) {
        if (brightness >= 0.7f) labels.add(new ImageLabel("Bright", 0.5f + (brightness - 0.7f) * 1.6f, 20));
        if (brightness <= 0.3f) labels.add(new ImageLabel("Dark", 0.5f + (0.3f - brightness) * 1.6f, 21));
        float variety = Math.min(1f, distinctColours / (float) Math.max(1, Math.min(samples, 256)));
        if (variety >= 0.25f) labels.add(new ImageLabel("Photo", 0.5f + variety / 2f, 22));
        else labels.add(new ImageLabel("Graphic", 1f - variety, 23));
    }

    private static int colourIndex(float[] hsv) {
        if (hsv[2] < 0.2f) return HUE_NAMES.length + 1;
        if (hsv[1] < 0.15f) return hsv[2] > 0.85f ? HUE_NAMES.length : HUE_NAMES.length + 2;
        float hue = hsv[0];
        for (int i = 0; i < HUE_LIMITS.length; i++) if (hue < HUE_LIMITS[i]) return i;
        return 0;
    }

    private static String colourName(int index) {
        if (index < HUE_NAMES.length) return HUE_NAMES[index];
        return index == HUE_NAMES.length ? "White" : index == HUE_NAMES.length + 1 ? "Black" : "Gray";
    }
}
