/*
 * Stub WMS server, Flutter reports area: reports that the Flutter-hosted start sends through its channels: the feedback with the day's log
 * (log_plugin) and the crash report (android_method.app_crash), kept like the native feedback upload.
 */
package wms.stub;

import com.alibaba.fastjson.JSONObject;

public class FlutterHandlers implements WmsStubServer.Area {

    @Override
    public void register(WmsStubServer server) {
        server.handle("feedback", call -> {
            JSONObject feedback = new JSONObject(true);
            feedback.put("feedback_id", call.store.nextId("feedbacks", "feedback_id"));
            feedback.put("sid", call.session.sid);
            feedback.put("contact", call.param("contact"));
            feedback.put("question", call.param("feedback"));
            feedback.put("log", call.require("log_info"));
            return call.store.insert("feedbacks", feedback);
        });
        server.handle("crash", call -> {
            JSONObject crash = new JSONObject(true);
            crash.put("sid", call.session.sid);
            crash.put("error", call.require("error"));
            crash.put("log", call.param("log_info"));
            return call.store.insert("crash_reports", crash);
        });
    }
}
