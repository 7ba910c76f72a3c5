// Stand-in for the DB client's gated executor.
package util;

import java.util.concurrent.Semaphore;

public final class GatedExecutor {
    // The gate starts closed.
    public final Semaphore semaphore = new Semaphore(0);
}
