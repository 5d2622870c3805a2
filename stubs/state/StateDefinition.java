/*
 * Stand-in for androidx datastore's preferences store, which can't be had here: the store on its file.
 */
package state;

import java.io.File;

public final class StateDefinition {
    public final File file;

    public StateDefinition(File file) {
        this.file = file;
    }
}
