package com.vivo.appstore.search.faq;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The FAQ dialog's input limit: an edit over the limit is undone and a toast names the limit. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LengthLimitWatcherTest {

    @Test
    public void editOverLimitRestoresPreviousTextAndToasts() {
        EditText edit = new EditText(RuntimeEnvironment.getApplication());
        edit.addTextChangedListener(new LengthLimitWatcher(edit, 5));

        edit.setText("abcde");
        assertEquals("abcde", edit.getText().toString());
        assertEquals(0, ShadowToast.shownToastCount());

        edit.append("f");
        assertEquals("abcde", edit.getText().toString());
        assertEquals(5, edit.getSelectionEnd());
        assertEquals("At most 5 characters", ShadowToast.getTextOfLatestToast());
    }
}
