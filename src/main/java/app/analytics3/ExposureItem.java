package app.analytics3;

import android.graphics.Rect;

import java.util.List;

/**
 * One exposure handed to an ExposureCallback: where it showed on screen, the overlay description
 * from its exposure data ("overlay_desc"), and whether the data was bound by hand (a linked view)
 * rather than found on screen.
 */
public class ExposureItem {
    private final Rect visibleRect;
    private final List<?> overlayDesc;
    private final boolean dataManual;

    public ExposureItem(Rect visibleRect, List<?> overlayDesc, boolean dataManual) {
        this.visibleRect = visibleRect;
        this.overlayDesc = overlayDesc;
        this.dataManual = dataManual;
    }

    public Rect getVisibleRect() {
        return visibleRect;
    }

    public List<?> getOverlayDesc() {
        return overlayDesc;
    }

    public boolean isDataManual() {
        return dataManual;
    }
}
