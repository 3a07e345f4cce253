package app.notify.condition;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import app.config.AppContext;
import app.prefs.AppPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The gate every notice manager runs before it posts: the first failing condition's code. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConditionChainTest {
    private AppPrefs prefs;

    @Before
    public void setUp() {
        AppContext.getInstance().setContext(RuntimeEnvironment.getApplication());
        prefs = new AppPrefs("condition_chain_test");
    }

    @Test
    public void firstFailingConditionGivesItsCode() {
        ConditionChain chain = ConditionChain.create()
                .addCondition(new NotifyIntervalCondition("never_sent", 60_000L, prefs))
                .addCondition(new ServerSwitchAltCondition("switch_a", prefs, false))
                .addCondition(new ServerSwitchCondition("switch_b", prefs, false));
        assertEquals(1002, chain.checkConditions("test"));
    }

    @Test
    public void passingChainAndEmptyChainGiveZero() {
        ConditionChain chain = ConditionChain.create()
                .addCondition(null)
                .addCondition(new NotifyIntervalCondition("never_sent", 60_000L, prefs))
                .addCondition(new ServerSwitchCondition("switch_on", prefs, true));
        assertEquals(0, chain.checkConditions("test"));
        assertEquals(0, ConditionChain.create().checkConditions("test"));
    }
}
