/*
 * Turns text read from a scale stream into weights: readStream takes 64 characters and matches
 * them against the pattern in the Scales settings. For each match it parses the captured number,
 * optionally reverses it, scales it by ratio, applies a sign and passes the result to the listener
 * set through setReadListener.
 */
package com.telvodor.presenter.until;

import com.telvodor.wms.aninterface.function.Scale;
import com.telvodor.wms.base.bean.Scales;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ElectronicScales implements Scale {
    Scales scales;
    public interface ReadListener{
        public void readWeight(double val);
    }
    ReadListener readListener;
    public ElectronicScales(Scales scales){
        this.scales=scales;
    }

    public Scale setReadListener(ReadListener readListener) {
        this.readListener = readListener;
        return this;
    }

    @Override
    public void readStream(InputStream input) throws IOException {
        ByteArrayOutputStream outputStream=new ByteArrayOutputStream();
        char[] buffer = new char[4096];
        // Exactly 64 reads are made whatever arrives; read() returns -1 at end of stream, which
        // the cast turns into char 0xFFFF, and the unfilled rest of the 4096-char buffer stays as
        // zero chars in the matched text.
        for(int i=0; i<64;i++){
            buffer[i]=(char)input.read();
        }
        Pattern p=Pattern.compile(scales.pattern);
        String data=String.valueOf(buffer);
        Matcher matcher=p.matcher(data);
        while (matcher.find()) {
            String result = String.valueOf(matcher.group(scales.capture_id));
            boolean nNegative = false;
            if (result.length() > 0) {
                if (scales.sign_id >= 0) {
                    String nv = matcher.group(scales.sign_id);
                    // A sign group that matched empty text ends the whole call, so later matches
                    // in the same read are not reported.
                    if (nv != null && !(nv.length() > 0)) {
                        return;
                    }
                    if (nv != null && nv.equals(scales.negative_val)) {
                        nNegative = true;
                    }
                }

                try {
                    // With reversed set to 1, the text 05.21 becomes 12.50 before parsing; a
                    // captured 1250 with ratio 0.001 gives 1.25.
                    if(scales.reversed==1){
                        char[] chars=result.toCharArray();
                        result=String.valueOf( changePosition(chars) );
                    }
                    double fv = Double.parseDouble(result);
                    fv *= scales.ratio;
                    if (nNegative) {
                        fv = -fv;
                    }
                    if(readListener!=null)readListener.readWeight(fv);
                } catch (Exception e) {
                    continue;
                }
            }
        }
    }
    private char[] changePosition(char[] array){
        for(int i=0;i<array.length;i++){
            int j=array.length-1-i;
            if(i<=j){
                char temp=array[i];
                array[i]=array[j];
                array[j]=temp;
            }else{
                break;
            }
        }
        return array;
    }
}
