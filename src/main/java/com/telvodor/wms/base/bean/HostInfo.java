/*
 * Describes a host by alias, IP, port and light count. It compares hosts by those four values and
 * builds a translated one-line summary of them.
 */
package com.telvodor.wms.base.bean;

import com.telvodor.wms.base.utils.LanguageTranslator;

public class HostInfo {

    public String	hName;		//别名
    public String	hIP;			//IP
    public int		hPort;		//端口号
    public int		hNum;		//分拣灯数量
    public int 		position = -1;

    public HostInfo() {
    }

    @Override
    public boolean equals(Object obj) {
        // A null argument is unequal, and a non-HostInfo falls back to Object identity. position
        // is ignored, so the same host at two list positions counts as equal.
        if (obj == null) {
            return false;
        } else if (!(obj instanceof HostInfo)) {
            return super.equals(obj);
        }
        HostInfo hostInfo = (HostInfo) obj;
        return hName.equals(hostInfo.hName) && hIP.equals(hostInfo.hIP) && hPort == hostInfo.hPort && hNum == hostInfo.hNum;
    }

    public String getPdaTagString(String tag) {
        // Each label is translated and followed by a full-width colon.
        return LanguageTranslator.getInstance().translate(tag) + "：";
    }

    @Override
    public String toString() {
        return getPdaTagString("设备名称") + hName + "   " + getPdaTagString("IP") + hIP + "   " + getPdaTagString("端口号") + hPort + "   " + getPdaTagString("分拣灯数量") + hNum;
    }
}
