package app.base;

import static org.junit.Assert.assertEquals;

import com.telvodor.wms.base.bean.Scales;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ScaleParserTest {

    private static List<Double> read(Scales scales, String output) throws IOException {
        List<Double> weights = new ArrayList<>();
        ScaleParser parser = new ScaleParser(scales);
        parser.setListener(weights::add);
        parser.readStream(new ByteArrayInputStream(output.getBytes("US-ASCII")));
        return weights;
    }

    /** Each frame of the scale's output gives a weight; the sign group makes it negative. */
    @Test
    public void signedFramesGiveWeights() throws IOException {
        Scales scales = new Scales();
        scales.pattern = "ST,GS,([+-])\\s*(\\d+\\.\\d+)kg";
        scales.capture_id = 2;
        scales.sign_id = 1;
        scales.negative_val = "-";
        scales.ratio = 1;
        assertEquals("[12.5, -3.2]", read(scales, "ST,GS,+  12.50kg\r\nST,GS,-   3.20kg\r\n").toString());
    }

    /** An optional sign group that a frame leaves out reads as a positive weight. */
    @Test
    public void frameWithoutSignIsPositive() throws IOException {
        Scales scales = new Scales();
        scales.pattern = "=([+-])?(\\d+\\.\\d+)";
        scales.capture_id = 2;
        scales.sign_id = 1;
        scales.negative_val = "-";
        scales.ratio = 1;
        assertEquals("[1.5]", read(scales, "=1.50").toString());
    }

    /** Scales that send digits backwards are reversed before the ratio applies. */
    @Test
    public void reversedFrameIsTurnedAndScaled() throws IOException {
        Scales scales = new Scales();
        scales.pattern = "=(\\d+\\.\\d+)";
        scales.capture_id = 1;
        scales.sign_id = -1;
        scales.reversed = 1;
        scales.ratio = 0.001;
        assertEquals(0.125, read(scales, "=0.521").get(0), 1e-9);
    }
}
