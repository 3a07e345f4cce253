package com.torviria.core.utils;

import android.graphics.Typeface;

import java.io.File;

/** Typefaces from a font file, with optional variation settings. */
public class FontFamilyBuilderFactory {

    public static Builder newBuilder(String filePath) {
        return new Builder(filePath);
    }

    public static final class Builder {
        private final String filePath;
        private String variationSettings;

        Builder(String filePath) {
            this.filePath = filePath;
        }

        public Builder setFontVariationSettings(String settings) {
            this.variationSettings = settings;
            return this;
        }

        public Typeface build() {
            try {
                Typeface.Builder builder = new Typeface.Builder(new File(filePath));
                if (variationSettings != null) {
                    builder.setFontVariationSettings(variationSettings);
                }
                Typeface typeface = builder.build();
                return typeface != null ? typeface : Typeface.DEFAULT;
            } catch (Exception e) {
                return Typeface.DEFAULT;
            }
        }
    }
}
