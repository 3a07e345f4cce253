package app.eventbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EventBusTest {
    static final List<String> LOG = new ArrayList<>();

    public static class Base {
    }

    public static class Child extends Base {
    }

    public static class High {
        @Subscribe(priority = 5)
        public void on(Base event) {
            LOG.add("high:" + event.getClass().getSimpleName());
        }
    }

    public static class Low {
        @Subscribe
        public void on(Base event) {
            LOG.add("low");
        }
    }

    public static class Sticky {
        @Subscribe(sticky = true)
        public void on(String event) {
            LOG.add("sticky:" + event);
        }
    }

    public static class Failing {
        @Subscribe
        public void on(Child event) {
            throw new IllegalStateException("boom");
        }

        @Subscribe
        public void on(SubscriberExceptionEvent event) {
            LOG.add("error:" + event.throwable.getMessage());
        }
    }

    public static class OnMain {
        Thread thread;

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void on(Base event) {
            thread = Thread.currentThread();
        }
    }

    public static class NoMethods {
        public void on(Base event) {
        }
    }

    @Test
    public void supertypeSubscribersGetEventsByPriorityUntilUnregistered() {
        LOG.clear();
        EventBus bus = new EventBus();
        Low low = new Low();
        bus.register(low);
        bus.register(new High());
        bus.post(new Child());
        assertEquals("[high:Child, low]", LOG.toString());

        bus.unregister(low);
        assertTrue(!bus.isRegistered(low));
        bus.post(new Child());
        assertEquals("[high:Child, low, high:Child]", LOG.toString());
    }

    @Test
    public void stickyEventReachesLaterSubscriber() {
        LOG.clear();
        EventBus bus = new EventBus();
        bus.postSticky("hello");
        bus.register(new Sticky());
        assertEquals("[sticky:hello]", LOG.toString());
    }

    @Test
    public void subscriberExceptionIsPostedAsEvent() {
        LOG.clear();
        EventBus bus = new EventBus();
        bus.register(new Failing());
        bus.post(new Child());
        assertEquals("[error:boom]", LOG.toString());
    }

    @Test
    public void mainModePostFromBackgroundRunsOnMainThread() throws Exception {
        EventBus bus = new EventBus();
        OnMain subscriber = new OnMain();
        bus.register(subscriber);
        Thread poster = new Thread(() -> bus.post(new Base()));
        poster.start();
        poster.join();
        assertNotSame(poster, subscriber.thread);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(Looper.getMainLooper().getThread(), subscriber.thread);
    }

    @Test(expected = EventBusException.class)
    public void registeringObjectWithoutSubscribeMethodsFails() {
        new EventBus().register(new NoMethods());
    }
}
