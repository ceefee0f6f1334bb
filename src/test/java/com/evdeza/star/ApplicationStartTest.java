package com.evdeza.star;

import android.app.Application;

import com.evdeza.xchat_core.UriProvider;
import com.evdeza.xchat_core.auth.AuthCoreImpl;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_framework.coremanager.CoreManager;
import com.evdeza.xchat_framework.util.config.BasicConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The process starts from the manifest's Application, which loads its delegate XChatApplication by name.
 */
@RunWith(RobolectricTestRunner.class)
public class ApplicationStartTest {

    @Test
    public void applicationStartsFromTheManifestAndItsDelegateRuns() {
        Application application = RuntimeEnvironment.getApplication();
        assertTrue(application instanceof MainApplication);
        // the delegate's start-up: the app context, the server environment and the core registry
        assertSame(application, BasicConfig.INSTANCE.getAppContext());
        assertEquals(UriProvider.RELEASE_URL, UriProvider.JAVA_WEB_URL);
        assertTrue(CoreManager.getCore(IAuthCore.class) instanceof AuthCoreImpl);
    }
}
