package com.google.mlkit.vision.label;

/** Stand-in for ML Kit's {@code ImageLabel} (image labelling is not served): a label's text, confidence and index. */
public class ImageLabel {
    private final String text;
    private final float confidence;
    private final int index;

    public ImageLabel(String text, float confidence, int index) {
        this.text = text;
        this.confidence = confidence;
        this.index = index;
    }

    public String getText() {
        return text;
    }

    public float getConfidence() {
        return confidence;
    }

    public int getIndex() {
        return index;
    }

    @Override
    public String toString() {
        return text + " " + confidence;
    }
}
