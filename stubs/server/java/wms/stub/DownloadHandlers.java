/*
 * File downloads of the stub server: GET /download/<name> serves the file of that name from the
 * server's resources (stubs/server/resources/download/), e.g. the app's update package.
 */
package wms.stub;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DownloadHandlers implements WmsStubServer.Area {

    @Override
    public void register(WmsStubServer server) {
        server.handlePlain(ex -> ex.getRequestURI().getPath().startsWith("/download/"), DownloadHandlers::file);
    }

    private static void file(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/download/".length());
        byte[] data = null;
        if (!name.contains("..")) {
            try (InputStream in = DownloadHandlers.class.getResourceAsStream("/download/" + name)) {
                data = in == null ? null : in.readAllBytes();
            }
        }
        if (data == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        ex.sendResponseHeaders(200, data.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(data);
        }
    }
}
