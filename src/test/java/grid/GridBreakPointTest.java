package grid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import breakpoint.BreakPointInfo;
import grid2.GridRule;

/** The grid picks its breakpoint, columns, margin and gutter from the window width. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GridBreakPointTest {

    @Test
    public void windowWidthChoosesBreakPointColumnsAndMargins() {
        Context context = RuntimeEnvironment.getApplication();
        GridDelegate delegate = new GridDelegate(new View(context));
        GridRule rule = new GridRule.Builder().build();
        List<BreakPointInfo> applied = new ArrayList<>();
        rule.addListener(applied::add);
        delegate.setGridRule(rule);
        float density = context.getResources().getDisplayMetrics().density;
        ConfigInfo2 state = ConfigInfo2.from(context, null);

        int[][] cases = {{400, 4, 24, 12}, {700, 8, 32, 16}, {1000, 12, 48, 24}};
        for (int[] c : cases) {
            state.windowWidth = Math.round(c[0] * density);
            assertTrue(delegate.dispatchResponsiveLayout(-1, null, state, null));
            BreakPointInfo bp = applied.get(applied.size() - 1);
            assertEquals(c[0], bp.getValue());
            assertEquals(c[1], bp.getColumns());
            assertEquals(c[2], bp.getAttributes().getMargin());
            assertEquals(c[3], bp.getAttributes().getGutter());
            assertEquals(c[1], bp.getAnimationConfig().getEndColumns());
        }
        // The same width again is not applied a second time.
        assertFalse(delegate.dispatchResponsiveLayout(-1, null, state, null));
        assertEquals(3, applied.size());
    }
}
