package com.torviria.resmap.map;

import android.content.res.Resources;

/**
 * A resource map: turns a resource id into the id of the variant that fits the running ROM.
 */
public interface MapInterface {
    int getMapId(Resources r, int id);

    void loadIsolateResourceXml(Resources r, int id);

    void setDemesticPattern(boolean isDemestic);
}
