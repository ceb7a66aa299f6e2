/*
 * Runs one TCP client per connect call. A thread named after the connection connects with a
 * 5-second timeout, publishes the socket, and reads until end of stream, passing each chunk to the
 * listener. send queues writes on a single-thread executor so they go out in call order.
 * disconnect closes the published socket, which ends the read loop. The volatile socket field is
 * the only state the threads share; it is null before connecting and again once the reader ends.
 */
package device.lightcontrol;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The TCP link to a light controller: connects and reads on its own thread, writes on another,
 * and reports to its listener.
 */
public class TcpConnection {

    /**
     * Callbacks run on the reader or writer thread, not on the main thread.
     */
    public interface ConnectionListener {
        void onConnected();

        void onDisconnected();

        void onConnecting();

        void onError(int reason);

        void onDataReceived(byte[] data);
    }

    private final ConnectionListener listener;
    private final String name;
    private final ExecutorService writer;
    private volatile Socket socket;

    public TcpConnection(ConnectionListener listener, String name) {
        this.listener = listener;
        this.name = name;
        this.writer = Executors.newSingleThreadExecutor();
    }

    public void connect(String host, int port) {
        listener.onConnecting();
        new Thread(() -> {
            try (Socket s = new Socket()) {
                s.connect(new InetSocketAddress(host, port), 5000);
                // The socket is published only after a successful connect, so the catch can tell a
                // failed connect (still null) from a drop after connecting.
                socket = s;
                listener.onConnected();
                InputStream in = s.getInputStream();
                byte[] buffer = new byte[1024];
                int n;
                // A read of -1 at end of stream ends the loop and reports a disconnect.
                while ((n = in.read(buffer)) > 0) {
                    // Copies the bytes because the buffer is reused by the next read.
                    listener.onDataReceived(Arrays.copyOf(buffer, n));
                }
                listener.onDisconnected();
            } catch (IOException e) {
                if (socket == null) {
                    // Code 1 means the connect failed; code 2 from send means a write failed.
                    listener.onError(1);
                } else {
                    listener.onDisconnected();
                }
            } finally {
                // Clearing the socket makes later sends drop their data.
                socket = null;
            }
        }, name).start();
    }

    /**
     * Closing from another thread makes the blocked read throw, which is reported as
     * onDisconnected.
     */
    public void disconnect() {
        Socket s = socket;
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }

    public void send(byte[] data) {
        writer.execute(() -> {
            Socket s = socket;
            // Data sent while not connected is dropped without any callback.
            if (s == null) {
                return;
            }
            try {
                s.getOutputStream().write(data);
                s.getOutputStream().flush();
            } catch (IOException e) {
                listener.onError(2);
            }
        });
    }
}
