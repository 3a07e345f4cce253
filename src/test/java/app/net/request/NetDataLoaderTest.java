package app.net.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.provider.Settings;

import com.vivo.appstore.model.jsondata.AppInstallationTimeEntity;
import com.vivo.appstore.model.jsondata.AppSearchHotKeyEntity;
import com.vivo.appstore.model.jsondata.HotKeyInfo;
import com.vivo.appstore.utils.StorageUtil;
import com.vivo.reactivestream.CommonSubscriber;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.List;

import app.config.AppContext;
import app.parser.AppInstallationTimeParser;
import app.parser.AppSearchHotWordJsonParser;
import stubs.server.StoreServer;

/** Search hot words through NetDataLoader and the common-params client; the server's failures. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetDataLoaderTest {

    @Before
    public void setUp() {
        AppContext.getInstance().init(RuntimeEnvironment.getApplication());
        Settings.Secure.putLong(RuntimeEnvironment.getApplication().getContentResolver(), "recentDlTime", 1L);
    }

    @After
    public void tearDown() {
        StoreServer.shared().clearFaults();
        ReflectionHelpers.setField(AppContext.getInstance(), "context", null);
    }

    /** Subscribes on this thread: the request runs synchronously. Null if nothing came. */
    private static AppSearchHotKeyEntity load(String url) {
        final AppSearchHotKeyEntity[] out = new AppSearchHotKeyEntity[1];
        NetDataLoader.loadData(url, 0, new AppSearchHotWordJsonParser(), new HashMap<>(), false)
                .subscribe(new CommonSubscriber<AppSearchHotKeyEntity>() {
                    @Override
                    protected void next(AppSearchHotKeyEntity e) {
                        out[0] = e;
                    }

                    @Override
                    protected void error(Throwable t) {
                    }

                    @Override
                    protected void complete() {
                    }
                });
        return out[0];
    }

    @Test
    public void hotWordsArriveNumberedFromOne() {
        AppSearchHotKeyEntity entity = load(ApiUrls.HOT_WORDS);
        assertTrue(entity.isResult());
        List<HotKeyInfo> words = entity.getValue().getHotWords();
        assertFalse(words.isEmpty());
        for (int i = 0; i < words.size(); i++) {
            assertEquals(i + 1, words.get(i).getPosition());
        }
    }

    @Test
    public void overlongWordsAreDroppedAndPositionsCloseUp() {
        StoreServer.shared().setFault("search/hot-words", 200, "{\"result\":true,\"value\":{\"hotWords\":["
                + "{\"word\":\"maps\"},{\"word\":\"a word far longer than twenty\"},{\"word\":\"chat\"}]}}");
        List<HotKeyInfo> words = load(ApiUrls.HOT_WORDS).getValue().getHotWords();
        assertEquals(2, words.size());
        assertEquals("chat", words.get(1).getWord());
        assertEquals(2, words.get(1).getPosition());
    }

    @Test
    public void commonParamsReachTheServer() {
        // the server calls a device new when the common params carry no past download time
        final AppInstallationTimeEntity[] out = new AppInstallationTimeEntity[1];
        NetDataLoader.requestData(ApiUrls.APP_INSTALLATION_TIME_URL, 1, new AppInstallationTimeParser(),
                new HashMap<>()).subscribe(new CommonSubscriber<AppInstallationTimeEntity>() {
                    @Override
                    protected void next(AppInstallationTimeEntity e) {
                        out[0] = e;
                    }

                    @Override
                    protected void error(Throwable t) {
                    }

                    @Override
                    protected void complete() {
                    }
                });
        assertEquals(Integer.valueOf(0), out[0].isNewActivedUser());
    }

    @Test
    public void storageParamsCarryTheTotalSize() {
        // 1,000,000 blocks of 4 KB: 3906 MB in all, 390 MB of them free
        ShadowStatFs.registerStats(StorageUtil.internalPath, 1_000_000, 100_000, 100_000);
        assertEquals("3906", NetParamsUtils.getCommonParams().get("deviceTotalStorage"));
    }

    @Test
    public void aFailingConsumerEndsTheStreamOnce() {
        final int[] errors = new int[1];
        final int[] completes = new int[1];
        NetDataLoader.loadData(ApiUrls.HOT_WORDS, 0, new AppSearchHotWordJsonParser(), new HashMap<>(), false)
                .subscribe(new CommonSubscriber<AppSearchHotKeyEntity>() {
                    @Override
                    protected void next(AppSearchHotKeyEntity e) {
                        throw new IllegalStateException("consumer failed");
                    }

                    @Override
                    protected void error(Throwable t) {
                        errors[0]++;
                    }

                    @Override
                    protected void complete() {
                        completes[0]++;
                    }
                });
        // the error ends the stream: the source's own completion does not follow it
        assertEquals(1, errors[0]);
        assertEquals(0, completes[0]);
    }

    @Test
    public void downOrFailingServerGivesNoData() {
        StoreServer.shared().setFault("search/hot-words", 502, "bad gateway");
        assertNull(load(ApiUrls.HOT_WORDS));
        StoreServer gone = StoreServer.start();
        String url = gone.baseUrl() + "/search/hot-words";
        gone.stop();
        assertNull(load(url));
    }
}
