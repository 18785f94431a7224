/*
 * Initializes the Kahuna notification manager from a parsed alert configuration and reads the user
 * attributes sent to the SDK. Disabled alerts are left out, template tags take the alert's type,
 * and switch states appear as "on" or "off". Switching an alert off and syncing updates its tag. A
 * separate KahunaNotification initialized from the same configuration must then read the alert as
 * off, so the choice outlives the manager. Each init finishes through a callback that waitFor
 * polls for.
 */
package com.garlavo.notification.impl.kahuna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.garlavo.notification.bean.NotificationConfig;
import com.garlavo.notification.bean.impl.Alert;
import com.garlavo.notification.impl.kahuna.utils.ConfigHelper;
import com.kahuna.sdk.Kahuna;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class KahunaNotificationManagerTest {

    /**
     * Two sections. globalAlert holds "news", with no switch given, and "hidden", disabled.
     * eventAlert holds "live", switched off, with the template tag "event_${type}".
     */
    private static final String CONFIG = "{\"sections\":[{\"type\":\"globalAlert\"},{\"type\":\"eventAlert\"}],"
            + "\"globalAlert\":[{\"type\":\"news\",\"name\":\"News\",\"tags\":[\"news_all\"]},"
            + "{\"type\":\"hidden\",\"enabled\":false,\"tags\":[\"never\"]}],"
            + "\"eventAlert\":[{\"type\":\"live\",\"name\":\"Live events\",\"isSwitchOn\":false,\"tags\":[\"event_${type}\"]}]}";

    @Test
    public void initSendsTheConfiguredAlertsAsTagsAndASwitchIsSyncedAndKept() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        NotificationConfig config = new NotificationConfig("secret", "sender");
        config.setAlertConfig(ConfigHelper.parseConfig(CONFIG));
        AtomicBoolean initFinished = new AtomicBoolean();

        KahunaNotificationManager manager = KahunaNotificationManager.getInstance();
        // Init completes asynchronously, and the callback raises the flag that waitFor watches.
        manager.init(context, config, () -> initFinished.set(true));
        waitFor(initFinished);

        // disabled alerts are dropped; a custom section's template tag is bound to the alert's type
        Map<String, String> tags = Kahuna.m().getUserAttributes();
        // "news" has no isSwitchOn and is sent as "on"; "live" is switched off and its tag becomes
        // "event_live".
        assertEquals("on", tags.get("news_all"));
        assertEquals("off", tags.get("event_live"));
        // The "never" tag belongs to the disabled alert, so it must not be sent.
        assertTrue(!tags.containsKey("never"));
        Alert[] alerts = manager.getAlerts();
        // Only the enabled global alert "News" is listed here; the event alert is not among these
        // alerts.
        assertEquals(1, alerts.length);
        assertEquals("News", alerts[0].getName());

        // the user switches the alert off: the tag goes out "off" and the choice is stored
        alerts[0].switchOn(false);
        // The switch change reaches the attributes only after syncAlerts.
        manager.syncAlerts();
        assertEquals("off", Kahuna.m().getUserAttributes().get("news_all"));
        // A new instance with a freshly parsed configuration must read the stored switch instead
        // of the configured default.
        KahunaNotification reread = new KahunaNotification();
        AtomicBoolean rereadFinished = new AtomicBoolean();
        NotificationConfig again = new NotificationConfig("secret", "sender");
        again.setAlertConfig(ConfigHelper.parseConfig(CONFIG));
        reread.init(context, again, () -> rereadFinished.set(true));
        waitFor(rereadFinished);
        assertEquals(false, reread.getGlobalAlerts()[0].isSwitchOn());
    }

    /**
     * Polls up to 100 times, sleeping 20 ms and idling the main looper each time, about 2 s in
     * all. Callbacks posted to the main looper run only when it is idled, and the test fails if
     * the flag is still unset.
     */
    private static void waitFor(AtomicBoolean flag) throws InterruptedException {
        for (int i = 0; i < 100 && !flag.get(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("init did not finish", flag.get());
    }
}
