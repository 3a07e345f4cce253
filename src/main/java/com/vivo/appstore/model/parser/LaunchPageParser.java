package com.vivo.appstore.model.parser;

import com.vivo.appstore.launch.model.SplashImageInfoParser;
import com.vivo.appstore.launch.model.SplashImageInfoParser.SplashImageInfo;

import app.parser.BaseJsonParser;

/**
 * Reads the launch page answer (the splash banner: its image URL and the days it shows) into a
 * LaunchPageEntity, as SplashImageInfoParser reads it.
 */
public class LaunchPageParser extends BaseJsonParser<LaunchPageParser.LaunchPageEntity> {
    private final SplashImageInfoParser splashParser = new SplashImageInfoParser();

    @Override
    public LaunchPageEntity parseError(String data) {
        return parse(data);
    }

    /** Null when the data holds no banner. */
    public LaunchPageEntity parse(String data) {
        SplashImageInfo info = splashParser.parseError(data);
        return info == null ? null : new LaunchPageEntity(info);
    }

    /**
     * One launch page: its image URL; valid while today lies within its days and it has an
     * image of an accepted type.
     */
    public static class LaunchPageEntity {
        public final String imageUrl;
        private final SplashImageInfo info;

        LaunchPageEntity(SplashImageInfo info) {
            this.info = info;
            this.imageUrl = info.bannerPicUrl;
        }

        public boolean isValid() {
            return info.isValid();
        }

        @Override
        public String toString() {
            return "LaunchPageEntity{" + info + '}';
        }
    }
}
