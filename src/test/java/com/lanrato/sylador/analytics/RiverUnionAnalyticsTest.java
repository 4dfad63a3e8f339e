/*
 * Drives the RiverUnionAnalytics singleton from getInstance, which both tests init again with
 * their own listeners and targets. Events reach targets and listeners on other threads, so each
 * expected arrival counts down a latch and await polls it while idling the main looper. The first
 * test tracks one event, then installs an interceptor and checks which event types still get
 * through. It removes the interceptor at the end so the shared hub does not keep it. The second
 * test bypasses the hub's target list and checks that RiverSingleAnalytics answers through the
 * listener callback.
 */
package com.lanrato.sylador.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RiverUnionAnalyticsTest {

    /** A target that records what it is asked to track and answers success. */
    static class RecordingTarget implements AnalyticsTarget {
        /**
         * Copy-on-write lists, because the hub calls the target from another thread while the test
         * thread reads what it recorded.
         */
        final List<String> tracked = new CopyOnWriteArrayList<>();
        final List<Map<String, Object>> data = new CopyOnWriteArrayList<>();
        /**
         * Not final: the test swaps in a fresh latch of 1 before each event it expects, since each
         * trackEvent counts the current latch down once.
         */
        CountDownLatch latch = new CountDownLatch(1);

        @Override
        public void trackEvent(String eventName, Map<String, Object> d) {
            tracked.add(eventName);
            data.add(d);
            latch.countDown();
        }

        @Override
        public void trackEventWithCallback(String eventName, Map<String, Object> d, AnalyticsListener listener) {
            // Goes through trackEvent so the event is recorded and the latch released, then
            // reports success with a map of "event" to the name, which the second test reads back.
            trackEvent(eventName, d);
            listener.onEventTrackSuccess(Collections.singletonMap("event", eventName));
        }

        @Override
        public String getName() {
            return "recording";
        }
    }

    /**
     * Polls up to 100 rounds of one main-looper idle plus a 50 ms wait, about 5 seconds at most,
     * then fails if the latch has not reached zero.
     */
    private static void await(CountDownLatch latch) throws InterruptedException {
        // the hub publishes on its own thread and the dispatcher runs tasks on the SDK pool
        for (int i = 0; i < 100 && latch.getCount() > 0; i++) {
            // Work posted to the main looper runs only when the shadow looper is idled, so idling
            // each round lets such work reach the target.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            latch.await(50, TimeUnit.MILLISECONDS);
        }
        assertEquals("event not tracked in time", 0, latch.getCount());
    }

    @Test
    public void eventReachesTargetsAndListenersAndInterceptorDropsOnlyPlainTypes() throws Exception {
        RecordingTarget target = new RecordingTarget();
        final List<String> told = new CopyOnWriteArrayList<>();
        final CountDownLatch toldLatch = new CountDownLatch(1);
        TrackListener listener = new TrackListener() {
            @Override
            public void onTrack(SingleAnalyticsLog log) {
                told.add(log.eventName);
                toldLatch.countDown();
            }
        };
        RiverUnionAnalytics hub = RiverUnionAnalytics.getInstance();
        hub.init(RuntimeEnvironment.getApplication(), Collections.singletonList(listener),
                Collections.<AnalyticsTarget>singletonList(target));

        Map<String, Object> data = new HashMap<>();
        data.put("level", 3);
        hub.trackEvent("login", data);
        await(target.latch);
        await(toldLatch);
        assertEquals("login", target.tracked.get(0));
        // The same map object reaches the target, so the value 3 under "level" arrives intact.
        assertEquals(3, target.data.get(0).get("level"));
        assertEquals("login", told.get(0));

        // an interceptor drops type 0, but a marked type is still published
        hub.setEventInterceptor(new EventInterceptor() {
            @Override
            public boolean intercept(AnalyticsEvent event) {
                // Intercepts every event. The asserts below show this stops type 0 only, while
                // type 1 is still published.
                return true;
            }
        });
        // Only "kept" can release this latch. After it, a size of 2 (the earlier "login" plus
        // "kept") shows that "dropped" never reached the target.
        target.latch = new CountDownLatch(1);
        hub.trackEvent("dropped", data, 0);
        hub.trackEvent("kept", null, 1);
        await(target.latch);
        assertEquals(2, target.tracked.size());
        assertEquals("kept", target.tracked.get(1));
        // null data reaches the target as an empty map
        assertNotNull(target.data.get(1));
        assertTrue(target.data.get(1).isEmpty());
        hub.setEventInterceptor(null);
    }

    @Test
    public void singleTargetEventWithListenerUsesTheCallback() throws Exception {
        // Empty lists leave the hub with no targets and no listeners, so the event reaches only
        // the target passed to RiverSingleAnalytics.
        RiverUnionAnalytics.getInstance().init(RuntimeEnvironment.getApplication(),
                new ArrayList<TrackListener>(), new ArrayList<AnalyticsTarget>());
        RecordingTarget target = new RecordingTarget();
        final CountDownLatch answered = new CountDownLatch(1);
        final Map<String, String> answer = new HashMap<>();
        // Type 1 with a listener: the answer comes back from
        // RecordingTarget.trackEventWithCallback, whose success map carries the event name.
        RiverSingleAnalytics.trackEvent(target, "firebase_id", null, 1, new AnalyticsListener() {
            @Override
            public void onEventTrackSuccess(Map<String, String> resultMap) {
                answer.putAll(resultMap);
                answered.countDown();
            }

            @Override
            public void onEventTrackFailure(Map<String, String> resultMap) {
            }
        });
        await(answered);
        assertEquals("firebase_id", answer.get("event"));
    }
}
