package com.vivo.appstore.trigger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** UniformTriggerManager hands each trigger to the listeners that accept its type. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UniformTriggerManagerTest {

    /** Accepts one type value and records what it was handed. */
    private static class Recorder implements UniformTriggerListener {
        final int accepted;
        final List<Integer> done = Collections.synchronizedList(new ArrayList<Integer>());
        CountDownLatch latch = new CountDownLatch(1);

        Recorder(int accepted) {
            this.accepted = accepted;
        }

        @Override
        public void onTriggerDone(BaseTriggerType type) {
            done.add(type.getValue());
            latch.countDown();
        }

        @Override
        public boolean shouldTrigger(BaseTriggerType type) {
            return type.getValue() == accepted;
        }
    }

    @Test
    public void offMainThreadDispatchesOnceToAcceptingListenersOnly() throws Exception {
        final Recorder wifi = new Recorder(4);
        final Recorder boot = new Recorder(33);
        UniformTriggerManager manager = UniformTriggerManager.getInstance();
        manager.register(wifi);
        manager.register(wifi);
        manager.register(boot);
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                UniformTriggerManager.getInstance().trigger(new BaseTriggerType(4));
            }
        });
        worker.start();
        worker.join();
        assertEquals(Collections.singletonList(4), wifi.done);
        assertTrue(boot.done.isEmpty());
    }

    @Test
    public void mainThreadTriggerRunsOnThePool() throws Exception {
        Recorder start = new Recorder(1);
        UniformTriggerManager.getInstance().register(start);
        UniformTriggerManager.getInstance().trigger(new BaseTriggerType(1));
        assertTrue(start.latch.await(60, TimeUnit.SECONDS));
        assertEquals(Collections.singletonList(1), start.done);
    }
}
