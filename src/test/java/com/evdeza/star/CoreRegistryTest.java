/*
 * Checks the core registry under Robolectric. getCore must return an AuthCoreImpl and hand back
 * the same object on a second call. notifyClients must reach an added client's annotated method by
 * its event name, and must stop reaching it after removeClient.
 */
package com.evdeza.star;

import com.evdeza.xchat_core.auth.AuthCoreImpl;
import com.evdeza.xchat_core.auth.IAuthClient;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_framework.coremanager.CoreEvent;
import com.evdeza.xchat_framework.coremanager.CoreManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The core registry that CoreRegisterCenter fills at start-up: one instance per core, and client events delivered
 * to the registered clients' @CoreEvent methods until they are removed.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreRegistryTest {

    /**
     * Minimal client whose method is matched through the CoreEvent annotation naming IAuthClient.
     * It keeps the last error, so the test can see whether a delivery happened.
     */
    public static class Client {
        String failure;

        @CoreEvent(coreClientClass = IAuthClient.class)
        public void onLoginFail(String error) {
            failure = error;
        }
    }

    @Test
    public void theRegistryHandsOutOneInstanceOfTheRegisteredCore() {
        IAuthCore core = CoreManager.getCore(IAuthCore.class);
        assertTrue(core instanceof AuthCoreImpl);
        assertSame(core, CoreManager.getCore(IAuthCore.class));
    }

    @Test
    public void aClientEventReachesRegisteredClientsOnly() {
        Client client = new Client();
        CoreManager.addClient(client);
        CoreManager.notifyClients(IAuthClient.class, "onLoginFail", "wrong");
        // Delivery may be queued on the main looper, so the looper is drained before each
        // assertion.
        ShadowLooper.idleMainLooper();
        assertEquals("wrong", client.failure);

        CoreManager.removeClient(client);
        // The reset makes a null afterwards prove that the second event never arrived, rather than
        // showing a leftover from the first.
        client.failure = null;
        CoreManager.notifyClients(IAuthClient.class, "onLoginFail", "again");
        ShadowLooper.idleMainLooper();
        assertNull(client.failure);
    }
}
