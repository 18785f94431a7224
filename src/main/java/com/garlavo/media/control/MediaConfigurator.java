/*
 * Settings that outlive one request, each with a default and an optional viewer override.
 * DefaultMediaConfigurator keeps each override in a nullable field, so a getter returns the
 * override when one is set and the default otherwise, and reset clears only the overrides. Its
 * factories hand out one lazily created instance for video and one for audio per process, shared
 * by every caller. The field accessors synchronize on that shared instance.
 */
package com.garlavo.media.control;

import android.content.Context;

/**
 * The player's choices that outlive one request: the decoder strategy, and the default and current
 * bitrate (kbps), audio language and closed-caption channel (0 off). A current choice, made by the
 * viewer, wins over the default until {@link #reset()}.
 */
public interface MediaConfigurator {

    MediaStrategy getMediaStrategy();

    void setMediaStrategy(MediaStrategy strategy);

    /** Forgets the current choices; the defaults apply again. */
    void reset();

    int getBitrate();

    void setDefaultBitrate(int bitrate);

    void setCurrentBitrate(int bitrate);

    String getLanguage();

    String getLanguageName();

    void setDefaultLanguage(String language, String name);

    void setCurrentLanguage(String language, String name);

    int getClosedCaption();

    /** 0 when captions are off, 1 when a channel is chosen. */
    int getClosedCaptionMode();

    void setDefaultClosedCaption(int index);

    void setCurrentClosedCaption(int index);

    boolean isAdStitcherEnabled();

    /**
     * One shared configurator for video and one for audio in a process, so a strategy set by the
     * application reaches every player.
     */
    class DefaultMediaConfigurator implements MediaConfigurator {

        /**
         * Lazily created singletons, guarded by the class lock that the synchronized factories
         * hold.
         */
        private static DefaultMediaConfigurator video;
        private static DefaultMediaConfigurator audio;

        public static synchronized DefaultMediaConfigurator newVideoInstance(Context context) {
            if (video == null) {
                video = new DefaultMediaConfigurator(true);
            }
            return video;
        }

        public static synchronized DefaultMediaConfigurator newAudioInstance(Context context) {
            if (audio == null) {
                audio = new DefaultMediaConfigurator(false);
            }
            return audio;
        }

        /**
         * Returns the same shared instance as newVideoInstance, so a setting made through it
         * reaches every other holder.
         */
        public static MediaConfigurator createVideo(Context context) {
            return newVideoInstance(context);
        }

        public static MediaConfigurator createAudio(Context context) {
            return newAudioInstance(context);
        }

        private MediaStrategy strategy = new MediaStrategy();
        private int defaultBitrate;
        /**
         * Boxed so that null can mean no viewer choice. That lets getBitrate fall back to the
         * default, and lets reset restore the default by nulling the field.
         */
        private Integer currentBitrate;
        private String defaultLanguage;
        private String defaultLanguageName;
        private String currentLanguage;
        private String currentLanguageName;
        private int defaultClosedCaption;
        private Integer currentClosedCaption;

        protected DefaultMediaConfigurator(boolean videoEnabled) {
        }

        @Override
        public synchronized MediaStrategy getMediaStrategy() {
            return strategy;
        }

        @Override
        public synchronized void setMediaStrategy(MediaStrategy strategy) {
            // Null is replaced by a fresh MediaStrategy with its default values, so
            // getMediaStrategy never returns null.
            this.strategy = strategy != null ? strategy : new MediaStrategy();
        }

        @Override
        public synchronized void reset() {
            currentBitrate = null;
            currentLanguage = null;
            currentLanguageName = null;
            currentClosedCaption = null;
        }

        @Override
        public synchronized int getBitrate() {
            // Example: with default 800 and current 1200 this returns 1200; after reset the
            // current value is null and 800 is returned again. A current value of 0 still wins
            // over the default.
            return currentBitrate != null ? currentBitrate : defaultBitrate;
        }

        @Override
        public synchronized void setDefaultBitrate(int bitrate) {
            defaultBitrate = bitrate;
        }

        @Override
        public synchronized void setCurrentBitrate(int bitrate) {
            currentBitrate = bitrate;
        }

        @Override
        public synchronized String getLanguage() {
            return currentLanguage != null ? currentLanguage : defaultLanguage;
        }

        @Override
        public synchronized String getLanguageName() {
            // Which name is returned depends on currentLanguage, not on currentLanguageName. A
            // current language set with a null name therefore gives a null name, not the default
            // name.
            return currentLanguage != null ? currentLanguageName : defaultLanguageName;
        }

        @Override
        public synchronized void setDefaultLanguage(String language, String name) {
            defaultLanguage = language;
            defaultLanguageName = name;
        }

        @Override
        public synchronized void setCurrentLanguage(String language, String name) {
            currentLanguage = language;
            currentLanguageName = name;
        }

        @Override
        public synchronized int getClosedCaption() {
            // A current index of 0 (captions off) overrides a nonzero default, because only null
            // falls back.
            return currentClosedCaption != null ? currentClosedCaption : defaultClosedCaption;
        }

        @Override
        public int getClosedCaptionMode() {
            // Any positive index maps to 1; 0 or a negative index maps to 0. This is not
            // synchronized itself, but it reads through the synchronized getter.
            return getClosedCaption() > 0 ? 1 : 0;
        }

        @Override
        public synchronized void setDefaultClosedCaption(int index) {
            defaultClosedCaption = index;
        }

        @Override
        public synchronized void setCurrentClosedCaption(int index) {
            currentClosedCaption = index;
        }

        /** Nothing in the app asks for server-side ad stitching. */
        @Override
        public boolean isAdStitcherEnabled() {
            return false;
        }
    }
}
