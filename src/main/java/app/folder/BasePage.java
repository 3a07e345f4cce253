package app.folder;

import android.content.Context;
import android.view.View;

/**
 * Base of one page of a desktop folder's pager. A page is no View itself: it builds its content
 * view and handles the clicks of the views on it, so every page is a click listener.
 */
public abstract class BasePage implements View.OnClickListener {
    protected final Context pageContext;

    public BasePage(Context context) {
        this.pageContext = context;
    }
}
