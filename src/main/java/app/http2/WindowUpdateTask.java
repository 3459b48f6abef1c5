package app.http2;

import java.io.IOException;

import app.tasks.NamedTask;

public final class WindowUpdateTask extends NamedTask {

    public final ButtonBar connection;
    public final int streamId;
    public final long increment;

    /** A task that writes a window update for {@code streamId} and fails the connection on I/O errors. */
    public WindowUpdateTask(String name, ButtonBar connection, int streamId, long increment) {
        // The name is handed to NamedTask together with a fixed true flag.
        super(name, true);
        this.connection = connection;
        this.streamId = streamId;
        this.increment = increment;
    }

    @Override
    public final long run() {
        final ButtonBar connection = this.connection;
        // An IOException is not rethrown. It fails the whole connection, so run always returns -1.
        try {
            connection.streamPoolHolder.windowUpdate(streamId, increment);
        } catch (IOException e) {
            connection.failConnection(e);
        }
        return -1L;
    }
}
