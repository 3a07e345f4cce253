package dialog;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Builder of the preference dialogs. The kind number names the library's dialog kind (-1 one
 * button row, -2 two side-by-side buttons, -4 a single-choice list); the look is the platform's
 * alert dialog.
 */
public class DialogBuilder extends AlertDialog.Builder {
    private final int kind;

    public DialogBuilder(Context context, int kind) {
        super(context);
        this.kind = kind;
    }

    public int getKind() {
        return kind;
    }
}
