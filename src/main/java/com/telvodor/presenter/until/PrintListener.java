/*
 * Connects to a printer over a socket and hands the whole reply to a listener. getIndefact returns
 * one lazily created shared instance, and start opens the socket and spawns a reader thread. That
 * thread reads until the peer closes the stream, decodes all bytes as UTF-8 and calls Info once.
 */
package com.telvodor.presenter.until;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;

public class PrintListener {
    Socket socket;
    //监听器，使用定义好的接口进行声明；
    private clientListener mlistener;
    private static PrintListener client=null;

    /**
     * 定义接口，进行监听打印机标签输出数据
     */
    public interface clientListener{
        public void Info(String response);
    }
    /**
     * 因为本类是单例，所在监听方法需要定义全局；
     * @param listener
     */
    public void putmListener(clientListener listener){
        mlistener=listener;

    }
    private static int staust=0;

    public static PrintListener getIndefact(){
        if(client==null){
            client=new PrintListener();
        }
        return  client;

    }

    /**
     * 启动客户端监听
     * @param ip ip地址
     * @param post 端口号码
     */

    public void start(String ip,int post) {
        // Connection errors are swallowed here, so a failed start leaves no reader thread and
        // gives the caller no sign.
        try {
            socket=new Socket(ip,post);
            DataInputStream input=new DataInputStream(socket.getInputStream());
            new HandlerThread(input);

        } catch (Exception e) {

        }

    }

    public void end(){
        if(socket != null){
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    private class HandlerThread implements Runnable {
        private InputStream input;
        /**
         * The constructor starts its own thread, so creating a HandlerThread is enough to begin
         * reading.
         */
        public HandlerThread(InputStream input) {
            this.input = input;
            new Thread(this).start();
        }



        public void run() {
            try {
                BufferedInputStream bis = new BufferedInputStream(input);
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] buf = new byte[20480];
                int len = -1;
                while ((len = bis.read(buf)) != -1) {
                    buffer.write(buf, 0, len);
                }
                byte[] data = buffer.toByteArray();
                String rec = new String(data, "utf-8");// 接受到的服务器端返回数据

                buffer.close();
                input.close();
                // mlistener is read only after the stream ends, so a listener set after start
                // still gets the reply; if end() closes the socket first, the blocked read throws
                // and Info is not called.
                if (mlistener != null) {
                    mlistener.Info(rec);
                }

            } catch (Exception e) {
            }
        }

    }


}
