/*
 * Checks that Logger's static log and logThrowable calls reach each tree in Logger.treeSnapshot in
 * call order, by installing two RecordingTree instances directly as the snapshot.
 */
package logging;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Arrays;

public class LoggerTest {

    @Test
    public void logCallsReachEveryTreeInTheSnapshot() {
        RecordingTree first = new RecordingTree();
        RecordingTree second = new RecordingTree();
        Logger.treeSnapshot = new Logger.Tree[]{first, second};
        Exception failure = new Exception("failure");
        Logger.log("message");
        Logger.logThrowable(failure);
        assertEquals(Arrays.asList("message", failure), first.records);
        assertEquals(Arrays.asList("message", failure), second.records);
    }
}
