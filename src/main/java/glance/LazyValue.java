/*
 * Supplier whose behaviour depends on kind: kind 0 returns the store shared by
 * GlanceAppWidgetManager, creating it on first use, and every other kind calls reportFullyDrawn on
 * the target activity and returns null.
 */
package glance;

import android.content.Context;

import support.WidgetUtils;

import activity.ReportingActivity;

import state.StateDefinition;

import java.util.function.Supplier;

import java.io.File;

public final class LazyValue implements Supplier {
    public final int kind;
    public final Object target;

    public LazyValue(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object get() {
        switch (this.kind) {
            case 0: {
                GlanceAppWidgetManager manager = (GlanceAppWidgetManager) this.target;
                StateDefinition store;
                // Checking and filling cachedStore under LOCK means concurrent callers create the
                // store only once, and all of them get the same instance.
                synchronized (GlanceAppWidgetManager.LOCK) {
                    store = GlanceAppWidgetManager.cachedStore;
                    if (store == null) {
                        // An existing file under this name is removed before the store is created.
                        File file = WidgetUtils.preferencesFile(manager.context, "GlanceAppWidgetManager");
                        if (!file.exists()) {
                            file = null;
                        }
                        if (file != null) {
                            file.delete();
                        }
                        Context context = manager.context;
                        // The store comes from STORE_DELEGATE with the first delegate property and
                        // is cached for later calls.
                        store = GlanceAppWidgetManager.STORE_DELEGATE.getValue(context, ManagerDelegates.PROPERTIES[0]);
                        GlanceAppWidgetManager.cachedStore = store;
                    }
                }
                return store;
            }
            default:
                ((ReportingActivity) this.target).reportFullyDrawn();
                return null;
        }
    }
}
