package app.http2;

import java.io.IOException;

import app.tasks.NamedTask;

public final class PingTask extends NamedTask {

    public final ButtonBar connection;
    public final int payloadHigh;
    public final int payloadLow;

    /** A task that writes a ping on the connection and fails the connection on I/O errors. */
    public PingTask(String name, ButtonBar connection, int payloadHigh, int payloadLow) {
        // The name is handed to NamedTask together with a fixed true flag.
        super(name, true);
        this.connection = connection;
        this.payloadHigh = payloadHigh;
        this.payloadLow = payloadLow;
    }

    @Override
    public final long run() {
        final ButtonBar connection = this.connection;
        // An IOException is not rethrown. It fails the whole connection, so run always returns -1.
        try {
            connection.streamPoolHolder.ping(true, payloadHigh, payloadLow);
        } catch (IOException e) {
            connection.failConnection(e);
        }
        return -1L;
    }
}
