/*
 * Carries an advertising id and its limit-tracking flag, set by the two-argument constructor or
 * directly through the public fields.
 */
package com.vivo.appstore.model.jsondata;

public class AdvertisingEntity {
    public String id;
    public boolean isLimitTracking;

    public AdvertisingEntity() {
    }

    public AdvertisingEntity(String id, boolean isLimitTracking) {
        this.id = id;
        this.isLimitTracking = isLimitTracking;
    }
}
