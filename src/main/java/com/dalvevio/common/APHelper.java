/*
 * Decides whether the phone is joined to a device's own Wi-Fi access point by testing the
 * connected SSID for known substrings. isApState first tries a fixed list, then the AP prefixes of
 * the SDK's virtual device types, and when no SSID can be read falls back to the shared
 * workPattern value; isRepeaterPlug tests one substring only.
 */
package com.dalvevio.common;

import android.text.TextUtils;

import com.dalvevio.HttpResponse.VirtualDeviceType;
import com.dalvevio.MyApplication;
import com.dalvevio.api.SeeTimeSmartSDK;

import java.util.ArrayList;
import java.util.List;

public class APHelper {

    /**
     * Shared mutable state read by isApState: it stays -1 until other code sets it, and only the
     * value 1 makes an unreadable SSID count as AP mode.
     */
    public static int workPattern = -1;

    public static boolean isRepeaterPlug() {
        EspWifiAdminSimple simple = new EspWifiAdminSimple(MyApplication
                .getInstance());
        String ssid = simple.getWifiConnectedSsid();
        // Matching uses contains, so any SSID that includes the substring, for instance one with a
        // suffix after it, counts as a repeater.
        if (ssid != null && ssid.contains("STPlugRe")) {
            return true;
        }
        return false;
    }

    public static boolean isApState() {
        try {
            EspWifiAdminSimple simple = new EspWifiAdminSimple(MyApplication
                    .getInstance());
            String ssid = simple.getWifiConnectedSsid();
            if (!TextUtils.isEmpty(ssid)) {
                if (ssid != null && (ssid.contains("STPlugRe")
                        || ssid.contains("Wifi smart light")
                        || ssid.contains("see-time light")
                        || ssid.contains("FishFeed")
                        || ssid.contains("STlight")
                        || ssid.contains("STswitch")
                        || ssid.contains("STPlug")
                        || ssid.contains("STCooker")
                        || ssid.contains("TAPlug")
                        || ssid.contains("TAswitch")
                        || ssid.contains("TAFan")
                        || ssid.contains("SPLC"))) {
                    return true;
                } else {
                    try {
                        if(SeeTimeSmartSDK.getInstance().getVirtualDeviceTypes() != null){
                            List<String> aps = new ArrayList<>();
                            for(int i =0 ;i < SeeTimeSmartSDK.getInstance().getVirtualDeviceTypes().size(); i++){
                                // Each entry is cast to VirtualDeviceType; blank prefixes are
                                // skipped and the others are trimmed so stray spaces do not block
                                // a match.
                                String ap = ((VirtualDeviceType) SeeTimeSmartSDK.getInstance().getVirtualDeviceTypes().get(i)).getDespBeanFromMultilingualDescribes().getAPPrefix();
                                if(!TextUtils.isEmpty(ap)){
                                    aps.add(ap.trim());
                                }
                            }
                            for(int i =0 ;i < aps.size(); i++){
                                if(ssid != null && ssid.contains(aps.get(i))){
                                    return true;
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Any failure while reading the SDK list is printed, and the SSID is then
                        // treated as not belonging to an access point.
                        e.printStackTrace();
                    }
                    return false;
                }
            } else {
                // With no SSID, the result depends only on workPattern.
                if (workPattern != -1 && workPattern == 1) {
                    return true;
                } else {
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
