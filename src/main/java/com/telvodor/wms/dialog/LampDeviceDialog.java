/*
 * An abstract dialog for entering a lamp device's name, IP address, port and lamp count.
 * Subclasses decide what to do with the result by implementing saveHost. The constructor builds
 * the whole view and pre-fills the fields from a HostInfo when one is given. Confirm checks the
 * fields in order, and the first failure marks that field with an error and stops. Only when every
 * check passes is a new HostInfo saved and the dialog dismissed.
 */
package com.telvodor.wms.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.telvodor.wms.R;
import com.telvodor.wms.base.bean.HostInfo;
import com.telvodor.wms.base.utils.LanguageTranslator;
import com.telvodor.wms.base.utils.StringUtil;

import java.util.regex.Pattern;

public abstract class LampDeviceDialog extends AppCompatDialog {
    private EditText deviceNameEdit;
    private EditText deviceIpEdit;
    private EditText devicePortEdit;
    private EditText deviceNumEdit;
    private Button confirmButton;
    private Button cancelButton;
    private String ipPattern = "([1-9]|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])(\\.(\\d|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])){3}";
    private HostInfo hostInfo = null;

    public LampDeviceDialog(Context context, HostInfo hostInfo) {
        super(context);

        // Assigned before initView, which runs next and reads this field to pre-fill the inputs.
        this.hostInfo = hostInfo;

        initView(context);
    }

    private void initView(Context context){
        View view =  LayoutInflater.from(context).inflate(R.layout.dialog_lamp_device_set, null);
        TextView title = view.findViewById(R.id.title);
        deviceNameEdit = view.findViewById(R.id.device_name_edit);
        deviceIpEdit = view.findViewById(R.id.device_ip_edit);
        devicePortEdit = view.findViewById(R.id.device_port_edit);
        deviceNumEdit = view.findViewById(R.id.device_num_edit);
        cancelButton = view.findViewById(R.id.btn_cancel);
        confirmButton = view.findViewById(R.id.btn_confirm);

        title.setText(translate("灯光设备信息配置"));
        deviceNameEdit.setHint(translate("货架名称"));
        deviceIpEdit.setHint(translate("设备IP"));
        devicePortEdit.setHint(translate("端口号"));
        deviceNumEdit.setHint(translate("分拣灯数量"));
        cancelButton.setText(translate("取消"));
        confirmButton.setText(translate("确定"));

        if(hostInfo!=null){
            deviceNameEdit.setText(hostInfo.hName);
            deviceIpEdit.setText(hostInfo.hIP);
            // Port and count are ints, so they are converted to text for the edit fields.
            devicePortEdit.setText(String.valueOf(hostInfo.hPort));
            deviceNumEdit.setText(String.valueOf(hostInfo.hNum));
        }

        confirmButton.setOnClickListener(view1 -> {
            // Checks run in on-screen order and each returns early, so only the first problem is
            // flagged per click.
            if(StringUtil.isEmpty(deviceNameEdit.getText())){
                deviceNameEdit.setError(translateError("设备名不能为空"));
                return;
            }
            if(StringUtil.isEmpty(deviceIpEdit.getText())){
                deviceIpEdit.setError(translateError("IP不能为空"));
                return;
            }

            String ipText = deviceIpEdit.getText().toString();
            if (ipText.length() < 7 || ipText.length() > 15) {
                deviceIpEdit.setError(translateError("格式不对"));
                return;
            } else {
                Pattern pattern = Pattern.compile(ipPattern);
                if (pattern.matcher(deviceIpEdit.getText()).matches() == false) {
                    deviceIpEdit.setError(translateError("格式不对"));
                    return;
                }
            }

            if(StringUtil.isEmpty(devicePortEdit.getText())){
                devicePortEdit.setError(translateError("端口号不能为空"));
                return;
            }

            if(StringUtil.isEmpty(deviceNumEdit.getText())){
                deviceNumEdit.setError(translateError("分拣灯数量不能为空"));
                return;
            }

            // A fresh object that shadows the field, so the HostInfo passed to the constructor is
            // never modified; saveHost always receives a new instance.
            HostInfo hostInfo = new HostInfo();

            hostInfo.hName = deviceNameEdit.getText().toString();
            hostInfo.hIP = deviceIpEdit.getText().toString();

            try{
                // Input that is not an int, such as "80a" or a number beyond int range, is caught
                // here and reported on the port field.
                hostInfo.hPort = Integer.parseInt(devicePortEdit.getText().toString());
            }catch (Exception e){
                devicePortEdit.setError(translateError("端口号格式不正确"));
                return;
            }

            try{
                hostInfo.hNum = Integer.parseInt(deviceNumEdit.getText().toString());
            }catch (Exception e){
                deviceNumEdit.setError(translateError("分拣灯数量必须为整数"));
                return;
            }

            // saveHost runs before dismiss, and only after every check above has passed.
            saveHost(hostInfo);

            dismiss();
        });

        cancelButton.setOnClickListener(view1 -> {
            dismiss();
        });

        // The inflated view becomes the content last, after all of its children have been set up.
        setContentView(view);
    }

    public String translate(String target) {
        return LanguageTranslator.getInstance().translate(target);
    }
    /**
     * Calls the same translator as translate; callers use it for error messages.
     */
    public String translateError(String target){
        return LanguageTranslator.getInstance().translate(target);
    }

    public abstract void saveHost(HostInfo host);

}
