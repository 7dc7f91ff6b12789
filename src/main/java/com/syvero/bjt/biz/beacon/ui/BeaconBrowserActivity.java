/*
 * Shows a web page in an X5 web view and connects its scripts to a LocateJsService under the name
 * "control". The page address is read from the intent's "url" extra in initDataFromFront and
 * loaded by setupWebView. The web view client keeps the bridge attached only while a link stays on
 * the start page's scheme and host. A denied location permission opens a router dialog that offers
 * system settings, and onDestroy stops the location service and tears down the web view.
 */
package com.syvero.bjt.biz.beacon.ui;

import android.Manifest;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.powerlbs.blelocate.LocateJsService;
import com.syvero.bjt.biz.beacon.x5.X5WebView;
import com.syvero.toon.R;
import com.syvero.toon.common.base.BaseTitleActivity;
import com.syvero.toon.common.ui.view.Header;
import com.tangxiaolv.router.AndroidRouter;
import com.tangxiaolv.router.Resolve;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.HashMap;
import java.util.List;

public class BeaconBrowserActivity extends BaseTitleActivity {

    @Override
    public Header onCreateHeader(RelativeLayout rootView) {
        Header.Builder builder = new Header.Builder(this, rootView);
        builder.setTitle("西站地区导航");
        builder.setBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        return builder.build();
    }

    public static String TAG = BeaconBrowserActivity.class.getSimpleName();
    /**
     * Starts empty and is replaced in initDataFromFront by the intent's "url" extra;
     * shouldOverrideUrlLoading compares every link against this value.
     */
    private String url = "";

    private X5WebView webView;

    private boolean hasPermission = false;
    /**
     * Set while the permission dialog is showing, so repeated denials cannot stack a second
     * dialog; the dialog's result callback clears it.
     */
    public boolean hasDialog = false;
    private String[] permissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
    LocateJsService locateJsServer = new LocateJsService();
    @Override
    public View onCreateContentView() {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.activity_beacon_browser, null);
        webView = layout.findViewById(R.id.webview);

        // A denial of either location permission comes back through onPermissionDenied.
        requestPermissions(permissions);

        setupWebView();
        return layout;
    }

    private void setupWebView() {

        // The service is initialised with this web view before its JavaScript interface is fetched
        // and attached further down.
        locateJsServer.initLocateJsService(getApplicationContext(), webView);

        WebSettings webSetting = webView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        //不需要手势触发播放
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webSetting.setMediaPlaybackRequiresUserGesture(false);
        }
        //允许 JS 自动打开窗口
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        //设置缓存机制
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // shouldOverrideUrlLoading later re-adds or removes this same "control" name on each
        // navigation.
        webView.addJavascriptInterface(locateJsServer.getJsInterface(), "control");

        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);

        // Both clients are installed before this load, so the first page's title and links already
        // go through them.
        webView.loadUrl(url);
    }

    @Override
    public void initDataFromFront() {
        super.initDataFromFront();

        url = getIntent().getStringExtra("url");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            try{
                // The page's own title replaces the fixed header title; an exception here is only
                // printed, so page loading continues.
                getHeader().setTitle(title);
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    };


    private WebViewClient webViewClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // the location bridge serves the start page's site alone
            Uri start = Uri.parse(BeaconBrowserActivity.this.url), next = Uri.parse(url);
            // Scheme and authority must both match to keep the bridge: an https link on the start
            // host keeps it, while http on that host, or https on another host, removes it.
            if (TextUtils.equals(start.getScheme(), next.getScheme()) && TextUtils.equals(start.getAuthority(), next.getAuthority())) {
                view.addJavascriptInterface(locateJsServer.getJsInterface(), "control");
            } else {
                view.removeJavascriptInterface("control");
            }
            // Returning true stops the web view from loading the link itself, so this explicit
            // load performs the navigation after the bridge has been adjusted.
            view.loadUrl(url);
            return true;
        }
    };

    /**
     *
     *PermissionCallback
     */
    @Override
    public void onPermissionGranted(List<String> permissionNameList) {

    }
    @Override
    public void onPermissionDenied(List<String> permissionNameList) {
        checkPermissionAndShowDialog();
    }

    private void checkPermissionAndShowDialog() {
        // A dialog is built only when a location permission is still missing and no dialog is
        // already open; the router's dialog provider reads the map keys below.
        if (!hasPermission(permissions)) {
            if (!hasDialog) {
                hasDialog = true;
                HashMap<String, Object> map = new HashMap<>();
                map.put("context", this);
                map.put("title", getResources().getString(R.string.permission_title));
                map.put("message", getResources().getString(R.string.permission_prompt));
                map.put("btnLeftContent", getResources().getString(com.syvero.db.R.string.cancel));
                map.put("btnRightContent", getResources().getString(R.string.permission_setting));
                map.put("isNotCancel", true);

                AndroidRouter.open("toon", "viewProvider", "/dialogUtils", map)
                        .call(new Resolve<Integer>() {
                            @Override
                            public void call(Integer result) {
                                hasDialog = false;
                                // Result 1 opens system settings for this activity and result 2
                                // closes it; any other value leaves the page open.
                                if (result == 1) {
                                    HashMap<String, Object> map = new HashMap<>();
                                    map.put("activity", BeaconBrowserActivity.this);
                                    AndroidRouter.open("toon", "commonProvider", "/openSystemSetting", map).call();
                                } else if (result == 2) {
                                    finish();
                                }
                            }
                        });
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the service started in setupWebView, whether or not the web view exists.
        locateJsServer.stopLocateJsService();
        if (webView != null) {
            try{
                // Every view is removed from the decor view before the web view is hidden and
                // destroyed; any exception during this teardown is ignored.
                ViewGroup parent = (ViewGroup) getWindow().getDecorView();
                parent.removeAllViews();
                webView.getSettings().setBuiltInZoomControls(true);
                webView.setVisibility(View.GONE);
                webView.destroy();
            }catch (Exception e){}
        }
    }

}
