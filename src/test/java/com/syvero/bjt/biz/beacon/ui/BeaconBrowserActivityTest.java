package com.syvero.bjt.biz.beacon.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.webkit.WebView;
import android.widget.TextView;

import com.syvero.bjt.biz.beacon.x5.X5WebView;
import com.syvero.toon.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BeaconBrowserActivityTest {

    private BeaconBrowserActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BeaconBrowserActivity.class)
                .putExtra("url", "http://127.0.0.1/beacon.html");
        // setup() takes the screen through to resumed. The idle lets any work it posted during
        // start-up run before the asserts.
        BeaconBrowserActivity activity = Robolectric.buildActivity(BeaconBrowserActivity.class, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    @Test
    public void loadsTheUrlWithTheControlInterfaceAndTakesThePageTitle() {
        BeaconBrowserActivity activity = open();
        // under Robolectric the X5 view wraps a system WebView
        WebView web = (WebView) ((X5WebView) activity.findViewById(R.id.webview)).getView();
        ShadowWebView shadow = shadowOf(web);
        assertEquals("http://127.0.0.1/beacon.html", shadow.getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertNotNull(shadow.getJavascriptInterface("control"));
        // a link to another site loads without the location bridge, one back on the start's site with it
        shadow.getWebViewClient().shouldOverrideUrlLoading(web, "http://example.com/");
        assertEquals("http://example.com/", shadow.getLastLoadedUrl());
        // After loading a link to another site, the control interface is no longer registered.
        assertNull(shadow.getJavascriptInterface("control"));
        shadow.getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1/map.html");
        // Loading a link back on the starting site registers the control interface again.
        assertNotNull(shadow.getJavascriptInterface("control"));
        // The title reported by the chrome client is what ends up in the header_title view.
        shadow.getWebChromeClient().onReceivedTitle(web, "北京西站");
        assertEquals("北京西站", ((TextView) activity.findViewById(R.id.header_title)).getText().toString());
    }

    private void deny(BeaconBrowserActivity activity) {
        // Each call answers the latest permission request, so any request the screen made after
        // the previous denial is the one answered.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void deniedLocationAsksOnceThenOpensSettingsOrCloses() {
        BeaconBrowserActivity activity = open();
        deny(activity);
        deny(activity);
        // Two denials in a row still leave only one dialog shown in total, which is the "asks
        // once" in the test name.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertTrue(activity.hasDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.permission_title), shadowOf(dialog).getTitle().toString());
        // The positive button clears hasDialog and starts the app-details settings screen while
        // the browser stays open.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(activity.hasDialog);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertFalse(activity.isFinishing());

        // A further denial shows the dialog again, and its negative button finishes the screen.
        deny(activity);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
