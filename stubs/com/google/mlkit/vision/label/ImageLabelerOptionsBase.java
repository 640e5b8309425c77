package com.google.mlkit.vision.label;

/** Stand-in for ML Kit's {@code ImageLabelerOptionsBase} (image labelling is not served): the confidence threshold. */
public abstract class ImageLabelerOptionsBase {
    private final float confidenceThreshold;

    protected ImageLabelerOptionsBase(float confidenceThreshold) {
        this.confidenceThreshold = confidenceThreshold;
    }

    public float getConfidenceThreshold() {
        return confidenceThreshold;
    }
}
