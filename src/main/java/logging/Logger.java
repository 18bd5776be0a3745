/*
 * Static logging front end. Each call goes to a broadcaster that passes it on to every tree in the
 * current snapshot array.
 */
package logging;

import java.util.ArrayList;
import java.util.List;

/**
 * 打印日志的工具类.
 */
public final class Logger {

    private static final Tree[] EMPTY_TREES = new Tree[0];
    private static final List<Tree> trees = new ArrayList<>();
    /**
     * Starts as the shared empty array, so log calls reach no tree until this field is replaced.
     * Being volatile, a replacement becomes visible to all threads.
     */
    static volatile Tree[] treeSnapshot = EMPTY_TREES;
    private static final Tree broadcaster = new TreeBroadcaster();

    public static void log(String message, Object... args) {
        broadcaster.log(message, args);
    }

    public static void logThrowable(Throwable t) {
        broadcaster.logThrowable(t);
    }

    public static abstract class Tree {
        final ThreadLocal<String> explicitTag = new ThreadLocal<>();

        public abstract void log(String message, Object... args);

        public abstract void logThrowable(Throwable t);
    }
}
