// Stand-in for the DB client's failure-reporting executor.
package execution;

import java.util.function.Consumer;

public record ReportingExecutor(Consumer<Exception> onFailure) {
    public void reportFailure(Exception e) { onFailure.accept(e); }

    public static final class ReportingRunnable {
        public final ReportingExecutor outer;
        public ReportingRunnable(ReportingExecutor outer) { this.outer = outer; }
    }
}
