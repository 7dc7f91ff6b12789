/*
 * Registers three route handlers with AndroidRouter. Each handler reads its inputs from the params
 * map by key and answers through the Resolve callback. The two dialog routes need a Context under
 * "context", and the settings route needs an Activity under "activity". The button dialog resolves
 * only when a button is pressed, the list dialog resolves when it is dismissed, and the settings
 * route resolves right after it starts the page.
 */
package com.syvero.toon.common.router;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.tangxiaolv.router.AndroidRouter;
import com.tangxiaolv.router.Resolve;
import com.tangxiaolv.router.RouteProvider;

import java.util.List;
import java.util.Map;

/**
 * The app's own routes: the two dialogs and the system settings page of this app.
 */
public class AppRouteProviders {

    public static void register() {
        // Two buttons: the right one resolves 1, the left one 2.
        AndroidRouter.register("toon", "viewProvider", "/dialogUtils", new RouteProvider() {
            @Override
            public void handle(Map<String, Object> params, final Resolve<Object> resolve) {
                AlertDialog dialog = new AlertDialog.Builder((Context) params.get("context"))
                        .setTitle((String) params.get("title"))
                        .setMessage((String) params.get("message"))
                        .setPositiveButton((String) params.get("btnRightContent"), answer(resolve, 1))
                        .setNegativeButton((String) params.get("btnLeftContent"), answer(resolve, 2))
                        .create();
                // The dialog is cancelable unless isNotCancel is exactly Boolean.TRUE; a missing
                // key or the string "true" leaves it cancelable. A cancelled dialog presses
                // neither button, so resolve is not called.
                dialog.setCancelable(!Boolean.TRUE.equals(params.get("isNotCancel")));
                dialog.show();
            }
        });
        // A list: resolves the index picked, or -1 when the dialog goes without a pick.
        AndroidRouter.register("toon", "viewProvider", "/dialogOperate", new RouteProvider() {
            @Override
            @SuppressWarnings("unchecked")
            public void handle(Map<String, Object> params, final Resolve<Object> resolve) {
                // A missing "list" key throws NullPointerException at toArray.
                List<String> list = (List<String>) params.get("list");
                // An array so the anonymous listener can write to it; it stays -1 when the dialog
                // is closed by back or an outside touch.
                final int[] picked = {-1};
                AlertDialog dialog = new AlertDialog.Builder((Context) params.get("context"))
                        .setTitle((String) params.get("title"))
                        .setItems(list.toArray(new String[0]), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Picking an item also dismisses the dialog, after this click, so
                                // onDismiss sees the picked index.
                                picked[0] = which;
                            }
                        })
                        .create();
                // Resolving in onDismiss rather than in onClick gives exactly one answer for each
                // way the dialog closes.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        resolve.call(picked[0]);
                    }
                });
                dialog.show();
            }
        });
        AndroidRouter.register("toon", "commonProvider", "/openSystemSetting", new RouteProvider() {
            @Override
            public void handle(Map<String, Object> params, Resolve<Object> resolve) {
                Activity activity = (Activity) params.get("activity");
                // Opens this app's page in system settings through a package: URI. It resolves
                // null as soon as the page is started, without waiting for the user.
                activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", activity.getPackageName(), null)));
                resolve.call(null);
            }
        });
    }

    /**
     * Shared by both buttons; the which argument is ignored and the fixed value is resolved.
     */
    private static DialogInterface.OnClickListener answer(final Resolve<Object> resolve, final int value) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                resolve.call(value);
            }
        };
    }
}
