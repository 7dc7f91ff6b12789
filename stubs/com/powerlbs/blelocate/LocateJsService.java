// Stand-in for the BLE beacon positioning SDK (a device library): its JS interface answers that
// no beacon is in range.
package com.powerlbs.blelocate;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.sdk.WebView;

public class LocateJsService {

    private final Object jsInterface = new Object() {
        @JavascriptInterface
        public boolean isBeaconInRange() {
            return false;
        }

        @JavascriptInterface
        public String getLocation() {
            return "{\"inRange\":false}";
        }
    };

    public void initLocateJsService(Context context, WebView webView) {
    }

    /** The object that the page calls as "control". */
    public Object getJsInterface() {
        return jsInterface;
    }

    public void stopLocateJsService() {
    }
}
