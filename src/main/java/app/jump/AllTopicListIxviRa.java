/*
 * Turns a jump URI into an intent for the full topic list screen; only the presence of the context
 * and URI is checked, not the URI's contents.
 */
package app.jump;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.vivo.appstore.activity.AllTopicListActivity;

public class AllTopicListIxviRa extends IxviRa {
    @Override
    public Intent buildIntent(Context context, Uri uri) {
        if (context == null || uri == null) {
            return null;
        }
        return new Intent(context, AllTopicListActivity.class);
    }
}
