package com.google.android.exoplayer2.trackselection;

import android.content.Context;

/**
 * Stand-in for ExoPlayer 2's {@code DefaultTrackSelector} (not served): holds the selection
 * parameters; the stand-in player picks the audio track of the preferred audio language.
 */
public class DefaultTrackSelector {
    /**
     * Only the preferred audio language is held, and the context passed to the constructor is not
     * used.
     */
    private Parameters parameters = new Parameters(null);
    private Runnable invalidationListener;

    public DefaultTrackSelector(Context context) {
    }

    public Parameters getParameters() {
        return parameters;
    }

    public ParametersBuilder buildUponParameters() {
        return new ParametersBuilder(parameters);
    }

    public void setParameters(Parameters parameters) {
        this.parameters = parameters;
        if (invalidationListener != null) invalidationListener.run();
    }

    public void setParameters(ParametersBuilder builder) {
        setParameters(builder.build());
    }

    /** Used by the stand-in player to apply a change of the parameters at once. */
    public void setInvalidationListener(Runnable listener) {
        this.invalidationListener = listener;
    }

    public static final class Parameters {
        public final String preferredAudioLanguage;

        Parameters(String preferredAudioLanguage) {
            this.preferredAudioLanguage = preferredAudioLanguage;
        }

        public ParametersBuilder buildUpon() {
            return new ParametersBuilder(this);
        }
    }

    public static final class ParametersBuilder {
        private String preferredAudioLanguage;

        ParametersBuilder(Parameters from) {
            preferredAudioLanguage = from.preferredAudioLanguage;
        }

        public ParametersBuilder setPreferredAudioLanguage(String language) {
            preferredAudioLanguage = language;
            return this;
        }

        public Parameters build() {
            return new Parameters(preferredAudioLanguage);
        }
    }
}
