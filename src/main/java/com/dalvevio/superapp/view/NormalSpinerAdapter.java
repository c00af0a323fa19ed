package com.dalvevio.superapp.view;

import android.content.Context;
import android.net.wifi.ScanResult;

/**
 * The Wi-Fi network list of the drop-down under an SSID field: each row shows a scan result's
 * SSID and signal icon, as AbstractSpinerAdapter draws it.
 */
public class NormalSpinerAdapter extends AbstractSpinerAdapter<ScanResult> {

    /**
     * Rows are drawn by AbstractSpinerAdapter; this subclass only fixes the item type to
     * ScanResult.
     */
    public NormalSpinerAdapter(Context context) {
        super(context);
    }
}
