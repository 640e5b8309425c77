package com.google.mlkit.vision.label.defaults;

import com.google.mlkit.vision.label.ImageLabelerOptionsBase;

/** Stand-in for ML Kit's default {@code ImageLabelerOptions} (image labelling is not served). */
public class ImageLabelerOptions extends ImageLabelerOptionsBase {
    public static final ImageLabelerOptions DEFAULT_OPTIONS = new ImageLabelerOptions(0.5f);

    private ImageLabelerOptions(float confidenceThreshold) {
        super(confidenceThreshold);
    }
}
