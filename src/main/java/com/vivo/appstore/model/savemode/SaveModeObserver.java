package com.vivo.appstore.model.savemode;

/** A view that shows an image by url and loads it again when data-saving mode ends. */
public interface SaveModeObserver {

    /** Loads the image whose url the view keeps in its tag. */
    void loadImageFromTag();
}
