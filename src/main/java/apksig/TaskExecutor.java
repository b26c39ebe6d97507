package apksig;

import java.util.concurrent.Executor;

/** An executor that runs the library's tasks. */
public interface TaskExecutor extends Executor {
}
