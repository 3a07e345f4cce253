package adapter;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.prefs.PrefsTestSupport;

import com.vivo.appstore.R;
import com.vivo.appstore.model.jsondata.HotKeyInfo;

import java.util.Arrays;

/** The hot words that the search page shows before any word is typed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HotKeyAdapterTest {
    private Context context;
    private HotKeyAdapter adapter;

    @Before
    public void setUp() {
        PrefsTestSupport.init();
        context = RuntimeEnvironment.getApplication();
        context.setTheme(R.style.AppTheme);
        adapter = new HotKeyAdapter(context);
    }

    private String textAt(int position) {
        TextView text = adapter.getView(position, null, new FrameLayout(context))
                .findViewById(R.id.content_tv);
        return text.getText().toString();
    }

    @Test
    public void showsEachWordAndTagsTheAdWordWhenItFits() {
        String longWord = new String(new char[200]).replace('\0', 'w');
        adapter.setData(Arrays.asList(
                new HotKeyInfo("maps", "maps", null, null, 0, 0),
                new HotKeyInfo("chat", "chat", null, null, 2, 0),
                new HotKeyInfo(longWord, longWord, null, null, 2, 0)));

        assertEquals(3, adapter.getCount());
        assertEquals("maps", textAt(0));
        assertEquals("chat" + context.getString(R.string.hotkey_tag_ad), textAt(1));
        // A word too wide for its tag is shown alone.
        assertEquals(longWord, textAt(2));
    }
}
