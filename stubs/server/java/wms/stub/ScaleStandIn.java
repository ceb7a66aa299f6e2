/*
 * Stand-in for an electronic scale (a device, not to be had here): it sends each reading as the
 * text frame of its model, as the scales of the seed's escales table (cfg_escale_get) describe
 * them, padded to the 64 bytes the app's reader takes at a time. Model 10 sends the sign and the
 * kilograms ("+   1.250kg\r\n"), model 11 the grams ("ST,GS,   1250g\r\n").
 */
package wms.stub;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

public class ScaleStandIn {
    private final int type;

    public ScaleStandIn(int type) {
        this.type = type;
    }

    /** One reading of the weight in kg as the scale sends it. */
    public byte[] frame(double kg) {
        String text;
        switch (type) {
            case 10:
                text = String.format(Locale.ROOT, "%s%8.3fkg\r\n", kg < 0 ? "-" : "+", Math.abs(kg));
                break;
            case 11:
                text = String.format(Locale.ROOT, "ST,GS,%7dg\r\n", Math.round(kg * 1000));
                break;
            default:
                throw new IllegalArgumentException("no such scale model: " + type);
        }
        StringBuilder frame = new StringBuilder(text);
        while (frame.length() < 64) {
            frame.append(' ');
        }
        return frame.toString().getBytes(StandardCharsets.US_ASCII);
    }

    /** Sends the readings down the scale's link. */
    public void send(OutputStream link, double... kg) throws IOException {
        for (double w : kg) {
            link.write(frame(w));
        }
        link.flush();
    }
}
