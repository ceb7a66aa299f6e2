/*
 * Parses weight readings from a scale's input stream using the regex, group indexes, sign value,
 * digit order and ratio held in the Scales configuration. Each readStream call reads 64 chars and
 * passes every match it can convert to the WeightListener set through setListener.
 */
package app.base;

import com.telvodor.wms.base.bean.Scales;
import com.telvodor.wms.io.StreamReader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ScaleParser implements StreamReader {

    Scales scales;
    WeightListener listener;

    public ScaleParser(Scales scales) {
        this.scales = scales;
    }

    /*
     * 字符串反转
     * */
    private char[] reverse(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int last = chars.length - 1 - i;
            if (i > last) {
                break;
            }
            char tmp = chars[i];
            chars[i] = chars[last];
            chars[last] = tmp;
        }

        return chars;
    }

    /*
     * 读取流
     * */
    @Override
    public void readStream(InputStream is) throws IOException {

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        char[] buffer = new char[4096];

        // Makes exactly 64 reads, one byte per char; the rest of the buffer stays '\0' and is
        // still part of the string that gets matched.
        for (int i = 0; i < 64; i++) {
            buffer[i] = (char) is.read();
        }

        // 解析对应的字符串
        Pattern p = Pattern.compile(scales.pattern);
        Matcher m = p.matcher(String.valueOf(buffer));

        while (m.find()) {
            String weightStr = String.valueOf(m.group(scales.capture_id));
            if (weightStr.length() <= 0) {
                continue;
            }

            boolean ngvw = false;
            if (scales.sign_id >= 0) {
                String flag = m.group(scales.sign_id);
                // A sign group that matched empty text ends the whole call and skips any later
                // matches; a null group counts as positive.
                if (flag != null && flag.length() <= 0) {
                    return;
                }
                ngvw = flag != null && flag.equals(scales.negative_val);

            }

            try {
                if (scales.reversed == 1) {
                    char[] w = weightStr.toCharArray();
                    reverse(w);
                    weightStr = String.valueOf(w);
                }

                // Text that is not a number throws here, and the catch skips it and moves on to
                // the next match.
                double weight = Double.parseDouble(weightStr);
                // Example: the digits "1500" with ratio 0.001 give 1.5, or -1.5 when the sign
                // group equals negative_val.
                weight *= scales.ratio; // 比例

                if (ngvw == true) {
                    weight = -weight; // 正负
                }

                if (listener != null) {
                    listener.onWeight(weight);
                }

            } catch (Exception e) {
                // 忽略无法解析的数据
            }

        }
    }

    /**
     * Returns this as a StreamReader so the call can be chained where the reader is registered.
     */
    public StreamReader setListener(WeightListener listener) {
        this.listener = listener;
        return this;
    }

    public interface WeightListener {

        void onWeight(double w);

    }

}
