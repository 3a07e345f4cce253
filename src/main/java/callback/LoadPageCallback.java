package callback;

import android.view.View;

/** A notice landing page, told when one of its list items expands so it can scroll it into view. */
public interface LoadPageCallback {
    void onItemExpand(View itemView);
}
