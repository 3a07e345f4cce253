package app.gameorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.prefs.PrefsTestSupport;

import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.jsondata.OrderedGameInfo;

/** The pre-ordered games that the order pages and the mobile-download switch read. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GameOrderHelperTest {

    @Before
    public void setUp() {
        PrefsTestSupport.init();
    }

    private static BaseAppInfo orderApp(int gameId, boolean mobile) {
        BaseAppInfo info = new BaseAppInfo();
        info.setAppTitle("Game " + gameId);
        info.getOrderInfo().setOrderGameId(gameId);
        info.getOrderInfo().setOrderOnSaleTime(1700000000000L);
        info.getOrderInfo().setCanDlByMobile(mobile);
        return info;
    }

    @Test
    public void orderingStoresTheGameAndCancellingRemovesIt() throws Exception {
        GameOrderHelper.addOrderGame(orderApp(7001, true));
        PrefsTestSupport.flush();

        OrderedGameInfo stored = GameOrderHelper.getOrderGameInfo(7001);
        assertEquals("Game 7001", stored.gameTitle);
        assertEquals(1700000000000L, stored.onSaleDate);
        assertTrue(GameOrderHelper.canDownloadByMobile(7001));
        assertTrue(GameOrderHelper.getAllOrderGames().containsKey(7001));

        GameOrderHelper.removeOrderGame(7001);
        PrefsTestSupport.flush();
        assertNull(GameOrderHelper.getOrderGameInfo(7001));
        assertFalse(GameOrderHelper.canDownloadByMobile(7001));
    }

    @Test
    public void appsThatAreNoPreOrderAreNotStored() throws Exception {
        GameOrderHelper.addOrderGame(orderApp(0, true));
        GameOrderHelper.addOrderGame(null);
        PrefsTestSupport.flush();
        assertNull(GameOrderHelper.getOrderGameInfo(0));
        assertEquals(0, GameOrderHelper.toStatusCode(5));
        assertEquals(32, GameOrderHelper.toStatusCode(1));
    }
}
