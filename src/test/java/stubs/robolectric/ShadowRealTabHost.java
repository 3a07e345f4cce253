package stubs.robolectric;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Host fix, not app code: Robolectric's built-in ShadowTabHost keeps tab specs in a list and adds
 * each indicator to the TabHost itself, so the TabWidget stays empty (getChildTabViewAt is null,
 * tab views get no click handling). These blank shadows, registered in robolectric.properties,
 * replace it so that Android's own TabHost and TabSpec code runs.
 */
@Implements(TabHost.class)
public class ShadowRealTabHost extends ShadowViewGroup {

    /** Android's own TabSpec (indicator and content strategies). */
    @Implements(TabHost.TabSpec.class)
    public static class ShadowRealTabSpec {
    }
}
