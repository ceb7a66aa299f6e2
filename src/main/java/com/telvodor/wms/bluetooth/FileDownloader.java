package com.telvodor.wms.bluetooth;

import f.j.a.i.d;
import f.k.a.a.b.b;

import java.io.File;

import okhttp3.Call;
import okhttp3.Request;

/**
 * Each override forwards its arguments to callback. The progress override passes the float and
 * long and drops the int, and the start override calls super before callback.onStart.
 */
public class FileDownloader implements d {
    @Override
    public void a(String url, String filePath, String fileName, d.a callback) {
        b builder = f.k.a.a.a.b();
        builder.a(url);
        ((f.k.a.a.b.a) builder).c().b(new f.k.a.a.c.b(filePath, fileName) {
            @Override
            public void a(float v, long l, int i) {
                callback.a(v, l);
            }

            @Override
            public void c(Request request, int id) {
                super.c(request, id);
                callback.onStart();
            }

            @Override
            public void d(Call call, Exception e, int i) {
                callback.b(e);
            }

            @Override
            public void e(File file, int i) {
                callback.c(file);
            }
        });
    }
}
