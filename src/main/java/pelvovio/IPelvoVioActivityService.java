/*
 * Binder interface whose DESCRIPTOR replaces each $ with . in its constant, giving a dotted
 * interface name; its methods return Bundles, except onExtraCallback, which returns nothing, and
 * getVersion, which returns an int.
 */
package pelvovio;

import android.os.Bundle;
import android.os.IInterface;

public interface IPelvoVioActivityService extends IInterface {
    String DESCRIPTOR = "android$support$customtabs$trusted$IPelvoVioActivityService".replace('$', '.');

    Bundle areNotificationsEnabled();

    Bundle checkNotificationPermission();

    Bundle getActiveNotifications();

    Bundle getNotificationChannels();

    Bundle getSmallIconBitmap();

    void onExtraCallback();

    int getVersion();
}
