/*
 * Wraps a MainActivity action as a Runnable and chooses that action by kind.
 */
package tasks;

import com.draviria.seltetia.MainActivity;

/**
 * Kind 1 refreshes the widgets.
 */
public final class MainActivityRunnable implements Runnable {
    public final int kind;
    public final MainActivity activity;

    public MainActivityRunnable(int kind, MainActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Any kind other than 1 makes run do nothing.
        if (this.kind == 1) {
            this.activity.forceUpdateWidgets();
        }
    }
}
