package logging;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A tree that keeps the messages and throwables handed to it, for the tests. */
public final class RecordingTree extends Logger.Tree {
    public final List<Object> records = new CopyOnWriteArrayList<>();

    /** Makes a new tree Logger's only one. */
    public static RecordingTree plant() {
        RecordingTree tree = new RecordingTree();
        Logger.treeSnapshot = new Logger.Tree[]{tree};
        return tree;
    }

    @Override
    public void log(String message, Object... args) {
        records.add(message);
    }

    @Override
    public void logThrowable(Throwable t) {
        records.add(t);
    }
}
