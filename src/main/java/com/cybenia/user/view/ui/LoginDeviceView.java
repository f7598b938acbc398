/*
 * Compound view that shows the current device's model with an Apple or Android icon, then lists
 * other login devices fetched from the account API. Every constructor runs init, which inflates
 * the layout by resource name, binds the views and icons, fills the current-device row and starts
 * the request. The request callback hides the more section on an empty reply; otherwise it
 * inflates one item row per device into the parent layout. pareJson turns a JSON array of name and
 * time objects into MyDevice entries.
 */
package com.cybenia.user.view.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cybenia.api.ApiCallBack;
import com.cybenia.api.ApiClientAccount;
import com.cybenia.common.util.device.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginDeviceView extends RelativeLayout {
    TextView           currentDeviceView;
    Context            mContext;
    LayoutInflater     layoutInflater;
    private LinearLayout layout;
    private LinearLayout llMore;
    private Drawable drApple;
    private Drawable drAndroid;
    int color = 0;
    public LoginDeviceView(Context context) {
        super(context);
        init(context);
    }

    public LoginDeviceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoginDeviceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        layoutInflater = LayoutInflater.from(getContext());
        // The layout and view ids are resolved at runtime by name within the host app's package.
        layoutInflater.inflate(getResources().getIdentifier("gowan_login_device", "layout", getContext().getPackageName()), this);

        currentDeviceView = (TextView) findViewById(getResources().getIdentifier("gowan_current_device", "id", getContext().getPackageName()));
        layout = (LinearLayout) findViewById(getResources().getIdentifier("gowan_parent", "id", getContext().getPackageName()));
        llMore = (LinearLayout) findViewById(getResources().getIdentifier("gowan_ll_more", "id", getContext().getPackageName()));
        // Both icons are loaded once here, and every row reuses the same two Drawable objects.
        drApple =context.getResources().getDrawable(getResources().getIdentifier("gowan_login_device_iphone", "drawable", getContext().getPackageName()));
        drAndroid =context.getResources().getDrawable(getResources().getIdentifier("gowan_login_device_android", "drawable", getContext().getPackageName()));


        ImageView img = (ImageView) findViewById(getResources().getIdentifier("gowan_drvice_icon", "id", getContext().getPackageName()));
        // The model string picks the icon through isAppleDevice and is also shown as the row text.
        String phoneType =DeviceUtils.getPhoneType();
        if (isAppleDevice(phoneType)) {//是否是苹果设备
            img.setImageDrawable(drApple);
        } else {
            img.setImageDrawable(drAndroid);
        }
        currentDeviceView.setText(phoneType);
        // The fetch starts as soon as the view is constructed, before it is attached to a window.
        loadLoginDeviceData();

    }

    public void loadLoginDeviceData() {
        ApiClientAccount.getInstance().loginDevice(new ApiCallBack() {

            @Override
            public void onFinish(String json) {

                List<MyDevice> datas =new ArrayList<>();
                // A null or empty reply hides both the more section and its divider line, and adds
                // no rows.
                if (json == null || json.isEmpty()) {
                    llMore.setVisibility(View.GONE);
                    findViewById(getResources().getIdentifier("ald_line_more", "id", getContext().getPackageName())).setVisibility(View.GONE);
                    return;
                }

                // Builds one row per entry in datas. Each row is inflated without a parent, then
                // appended to layout in list order.
                for (int i = 0; i <datas.size() ; i++) {
                        View view = layoutInflater.inflate(getResources().getIdentifier("gowan_login_device_item", "layout", getContext().getPackageName()), null);
                    TextView hintDevice = (TextView) view.findViewById(getResources().getIdentifier("gowan_hint_device", "id", getContext().getPackageName()));
                        TextView hintTime = (TextView) view.findViewById(getResources().getIdentifier("gowan_hint_time", "id", getContext().getPackageName()));
                        ImageView img = (ImageView) view.findViewById(getResources().getIdentifier("gowan_icon", "id", getContext().getPackageName()));

                    hintDevice.setText(datas.get(i).name);
                    hintTime.setText(datas.get(i).time);

                    // Same Apple check as for the current device; any other name gets the Android
                    // icon.
                    if (isAppleDevice(datas.get(i).name)) {//是否是苹果设备
                        img.setImageDrawable(drApple);
                    }else {
                        img.setImageDrawable(drAndroid);
                    }

                        layout.addView(view);
                    }
                }
        });

    }

    /**
     * 解析json并封装到bean中
     */
    public List<MyDevice> pareJson(String result) {
        // Returns null for null input or for any parse error, including a missing name or time
        // key, since getString throws. An empty array gives an empty list.
        if (result == null) {
            return null;
        }
        try {
            List<MyDevice> datas = new ArrayList<MyDevice>();
            //1.数据解析为JSONArray
            JSONArray jsonArray = new JSONArray(result);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                MyDevice device = new MyDevice();
                device.name = jsonObject.getString("name");
                device.time = jsonObject.getString("time");

                datas.add(device);
            }
            return datas;
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Holder for one device row: a display name and a login time, both as text.
     */
    class MyDevice {
        String name;
        String time;
    }

    /**
     * Case-sensitive match on exactly two spellings, so "IPHONE 12" gets the Android icon. A null
     * name throws NullPointerException.
     */
    private boolean isAppleDevice(String name) {
        if (name.contains("iphone") || name.contains("iPhone")) {
            return true;
        }
        return false;
    }
}
