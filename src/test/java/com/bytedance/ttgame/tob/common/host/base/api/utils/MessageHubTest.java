/*
 * Checks MessageHub's delivery rules for one topic. A sticky listener gets the last message posted
 * before it registered, then each new one. A plain listener gets only messages posted after it
 * registered. Registering the same listener twice delivers once, a throwing listener does not stop
 * the others, and an unregistered listener gets nothing more.
 */
package com.bytedance.ttgame.tob.common.host.base.api.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

@RunWith(RobolectricTestRunner.class)
public class MessageHubTest {
    @Test
    public void stickyListenersGetTheLastMessageAndOthersOnlyNewOnes() {
        List<Object> sticky = new ArrayList<>();
        List<Object> plain = new ArrayList<>();
        Function1<Object, Unit> stickyListener = m -> {
            sticky.add(m);
            return Unit.INSTANCE;
        };
        Function1<Object, Unit> failing = m -> {
            throw new IllegalStateException();
        };
        MessageHub hub = MessageHub.INSTANCE;
        // Both messages go out before any listener exists; only "second" stays for sticky
        // listeners.
        hub.postMessage("hub_test", "first");
        hub.postMessage("hub_test", "second");
        hub.registerListener("hub_test", true, stickyListener);
        // The repeat registration adds no second delivery: sticky ends with "second" once.
        hub.registerListener("hub_test", true, stickyListener);
        // This listener throws on "third", yet the plain listener after it still gets that
        // message.
        hub.registerListener("hub_test", false, failing);
        hub.registerListener("hub_test", false, m -> {
            plain.add(m);
            return Unit.INSTANCE;
        });
        hub.postMessage("hub_test", "third");
        hub.unregisterListener("hub_test", stickyListener);
        hub.postMessage("hub_test", "fourth");
        assertEquals(Arrays.asList("second", "third"), sticky);
        assertEquals(Arrays.asList("third", "fourth"), plain);
    }
}
