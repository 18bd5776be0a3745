/*
 * Passes each log call on to every tree in Logger's current snapshot.
 */
package logging;

final class TreeBroadcaster extends Logger.Tree {

    @Override
    public void log(String message, Object... args) {
        // The volatile field is read once into a local, so the loop covers one consistent array
        // even if the snapshot is swapped during the loop.
        Logger.Tree[] trees = Logger.treeSnapshot;
        for (Logger.Tree tree : trees) {
            tree.log(message, args);
        }
    }

    @Override
    public void logThrowable(Throwable throwable) {
        Logger.Tree[] trees = Logger.treeSnapshot;
        for (Logger.Tree tree : trees) {
            tree.logThrowable(throwable);
        }
    }
}
