/*
 * Implements the interface with no remote side. asBinder returns the binder field, which stays
 * null until something assigns it. Every Bundle method returns null, onExtraCallback does nothing,
 * and getVersion always reports 4.
 */
package pelvovio;

import android.os.Bundle;
import android.os.IBinder;

public final class ServiceBinder implements IPelvoVioActivityService {
    public IBinder binder;

    @Override
    public final IBinder asBinder() {
        return this.binder;
    }

    @Override
    public final Bundle areNotificationsEnabled() {
        return null;
    }

    @Override
    public final Bundle checkNotificationPermission() {
        return null;
    }

    @Override
    public final Bundle getActiveNotifications() {
        return null;
    }

    @Override
    public final Bundle getNotificationChannels() {
        return null;
    }

    @Override
    public final Bundle getSmallIconBitmap() {
        return null;
    }

    @Override
    public final void onExtraCallback() {
    }

    @Override
    public final int getVersion() {
        return 4;
    }
}
