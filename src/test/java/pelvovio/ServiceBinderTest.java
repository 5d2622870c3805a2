/*
 * Checks that ServiceBinder reports version 4 and answers null to every notification query, as a
 * plain JUnit test without Robolectric.
 */
package pelvovio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ServiceBinderTest {
    @Test
    public void answersVersion4AndNoBundles() {
        ServiceBinder binder = new ServiceBinder();
        assertEquals(4, binder.getVersion());
        assertNull(binder.areNotificationsEnabled());
        assertNull(binder.checkNotificationPermission());
        assertNull(binder.getActiveNotifications());
        assertNull(binder.getNotificationChannels());
        assertNull(binder.getSmallIconBitmap());
    }
}
