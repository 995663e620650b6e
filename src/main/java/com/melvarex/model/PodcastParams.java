/*
 * Describes one episode and is built step by step through the nested builder, whose setters return
 * the builder for chaining. build passes the builder's current fields to the private constructor,
 * so later builder calls don't change an object already built. Only the playback speed can change
 * after build.
 */
package com.melvarex.model;

/**
 * What PodcastManager plays: one audio URL with its title, subtitle, image and speed.
 */
public class PodcastParams {

    public enum AudioSpeed {
        NORMAL, MEDIUM, FAST
    }

    private final String id;
    private final String title;
    private final String subtitle;
    private final String audioURL;
    private final String imageUrl;
    /**
     * The builder doesn't set this: every new object starts at NORMAL and changes only through
     * setAudioSpeed.
     */
    private AudioSpeed audioSpeed = AudioSpeed.NORMAL;

    /**
     * The constructor is private, so instances come only from build.
     */
    private PodcastParams(PodcastParamsBuilder builder) {
        id = builder.id;
        title = builder.title;
        subtitle = builder.subtitle;
        audioURL = builder.audioURL;
        imageUrl = builder.imageUrl;
    }

    public static PodcastParamsBuilder newBuilder() {
        return new PodcastParamsBuilder();
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getAudioURL() {
        return audioURL;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public AudioSpeed getAudioSpeed() {
        return audioSpeed;
    }

    public void setAudioSpeed(AudioSpeed audioSpeed) {
        this.audioSpeed = audioSpeed;
    }

    public static class PodcastParamsBuilder {

        private String id;
        private String title;
        private String subtitle;
        private String audioURL;
        private String imageUrl;

        /**
         * A field never set stays null in the built object; for example, the subtitle stays null
         * when only the id, title and URL are given.
         */
        public PodcastParamsBuilder withId(String id) {
            this.id = id;
            return this;
        }

        public PodcastParamsBuilder withTitle(String title) {
            this.title = title;
            return this;
        }

        public PodcastParamsBuilder withSubtitle(String subtitle) {
            this.subtitle = subtitle;
            return this;
        }

        public PodcastParamsBuilder withAudioURL(String audioURL) {
            this.audioURL = audioURL;
            return this;
        }

        public PodcastParamsBuilder withImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public PodcastParams build() {
            return new PodcastParams(this);
        }
    }
}
