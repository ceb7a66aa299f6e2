/*
 * Stand-in for the put-wall light controller (a device): a small TCP controller on 127.0.0.1 that
 * decodes the app's frames, acknowledges each set-light request and keeps what each slot was told
 * (colour and number), so a test can read which slot lit in which colour.
 */
package wms.stub;

import com.elsatix.canblue.service.blue.LightMode;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.light.control.codec.FrameCodec;
import app.light.control.model.Frame;
import app.light.control.util.ByteUtils;

public class SortLightBoard {
    private final ServerSocket server;
    private final Map<Integer, LightMode> colours = new ConcurrentHashMap<>();
    private final Map<Integer, Integer> numbers = new ConcurrentHashMap<>();

    public SortLightBoard() throws IOException {
        server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket client = server.accept();
                    new Thread(() -> serve(client), "light board client").start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "light board");
        accept.setDaemon(true);
        accept.start();
    }

    public int port() {
        return server.getLocalPort();
    }

    /** The colour the slot was last told, or null when it was never told one. */
    public LightMode colour(int slot) {
        return colours.get(slot);
    }

    public Integer number(int slot) {
        return numbers.get(slot);
    }

    public void close() throws IOException {
        server.close();
    }

    private void serve(Socket client) {
        try (Socket s = client) {
            InputStream in = s.getInputStream();
            OutputStream out = s.getOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            byte[] pending = new byte[0];
            while ((n = in.read(buffer)) > 0) {
                // Frames may arrive split or several in one read: each whole frame is taken in turn.
                byte[] data = Arrays.copyOf(pending, pending.length + n);
                System.arraycopy(buffer, 0, data, pending.length, n);
                int at = 0;
                Frame frame;
                while (data.length - at >= 4 && (frame = FrameCodec.decode(Arrays.copyOfRange(data, at, data.length))) != null) {
                    at += frame.getLength() + 4;
                    answer(out, ByteUtils.hexToBytes(frame.getHexData()));
                }
                pending = Arrays.copyOfRange(data, at, data.length);
            }
        } catch (IOException ignored) {
        }
    }

    /** A set-light request (0xA0, 0xA1) is kept for its slot and acknowledged. */
    private void answer(OutputStream out, byte[] p) throws IOException {
        int command = p.length > 2 ? p[2] & 0xff : -1;
        if ((command == 0xA0 || command == 0xA1) && p.length >= 6) {
            colours.put(p[1] & 0xff, LightMode.fromColor(p[3]));
            numbers.put(p[1] & 0xff, (int) ByteUtils.readShort(p, 4));
            byte[] ack = {p[0], p[1], p[2], 1};
            out.write(FrameCodec.encode(0, new Frame(0, (short) ack.length, ByteUtils.bytesToHex(ack))));
            out.flush();
        }
    }
}
