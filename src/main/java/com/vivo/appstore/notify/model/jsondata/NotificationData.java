/*
 * Holds the fields of one notification record (id, time, group key, type, flags, score, scene and
 * copy type), created only through a builder fixed to a notice type. The builder writes each
 * setter into a private scratch instance, and build() copies every field into a fresh object, so
 * one builder can produce several independent snapshots. String setters turn null into an empty
 * string, so the three @NonNull string fields are never null.
 */
package com.vivo.appstore.notify.model.jsondata;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class NotificationData {
    public int id;
    public long time;
    @NonNull
    public String groupKey = "";
    public int noticeType;
    public boolean isCoreNotify;
    public boolean isResend;
    public double score;
    @NonNull
    public String triggerScene = "";
    @NonNull
    public String copyType = "";
    public boolean isPush;

    @Override
    public String toString() {
        // String fields are wrapped in single quotes, so an empty value prints as '' and stays
        // visible.
        return "NotificationData{"
                + "id=" + id
                + ", time=" + time
                + ", groupKey='" + groupKey + '\''
                + ", noticeType=" + noticeType
                + ", isCoreNotify=" + isCoreNotify
                + ", isResend=" + isResend
                + ", score=" + score
                + ", triggerScene='" + triggerScene + '\''
                + ", copyType='" + copyType + '\''
                + ", isPush=" + isPush
                + '}';
    }

    public static Builder builder(int type) {
        return new Builder(type);
    }

    @SuppressWarnings("UnusedReturnValue")
    public static class Builder {
        /**
         * Scratch instance that collects the setter values; it is never returned itself and is
         * reused by every build() call.
         */
        private final NotificationData data = new NotificationData();

        /**
         * The notice type is set only here and the builder has no setter for it.
         */
        private Builder(int type) {
            data.noticeType = type;
        }

        public NotificationData build() {
            // Copying keeps built objects apart from later setter calls: build(), then id(5) and
            // build() again gives two objects with different ids.
            NotificationData newData = new NotificationData();
            newData.id = data.id;
            newData.time = data.time;
            newData.groupKey = data.groupKey;
            newData.noticeType = data.noticeType;
            newData.isCoreNotify = data.isCoreNotify;
            newData.isResend = data.isResend;
            newData.score = data.score;
            newData.triggerScene = data.triggerScene;
            newData.copyType = data.copyType;
            newData.isPush = data.isPush;
            return newData;
        }

        public Builder copyType(@Nullable String copyType) {
            // Mapping null to "" keeps the @NonNull field non-null, and the same holds for
            // groupKey and triggerScene.
            data.copyType = copyType == null ? "" : copyType;
            return this;
        }

        public Builder groupKey(@Nullable String groupKey) {
            data.groupKey = groupKey == null ? "" : groupKey;
            return this;
        }

        public Builder id(int id) {
            data.id = id;
            return this;
        }

        public Builder isCoreNotify(boolean isCoreNotify) {
            data.isCoreNotify = isCoreNotify;
            return this;
        }

        public Builder isPush(boolean isPush) {
            data.isPush = isPush;
            return this;
        }

        public Builder isResend(boolean isResend) {
            data.isResend = isResend;
            return this;
        }

        public Builder score(double score) {
            data.score = score;
            return this;
        }

        public Builder time(long time) {
            data.time = time;
            return this;
        }

        public Builder triggerScene(@Nullable String triggerScene) {
            data.triggerScene = triggerScene == null ? "" : triggerScene;
            return this;
        }
    }

    /**
     * A private constructor means callers can only get instances through builder(type).
     */
    private NotificationData() {
    }
}
