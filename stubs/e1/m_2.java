/*
 * Stand-in for the event-transport library's work initializer, which can't be had here: it holds
 * the store and the scheduler, which keeps what it was asked to schedule.
 */
package e1;

import f1.h_2;

import java.util.ArrayList;
import java.util.List;

public final class m_2 {
    public static final class Scheduler {
        public final List<Y0.i> scheduled = new ArrayList<>();

        public void a(Y0.i context, int attempt, boolean force) {
            this.scheduled.add(context);
        }
    }

    public final h_2 b;
    public final Scheduler c;

    public m_2(h_2 store, Scheduler scheduler) {
        this.b = store;
        this.c = scheduler;
    }
}
