/*
 * Runs one app screen under Robolectric, driven by system properties. The StandIns rule first
 * clears the local store, starts the back end and signs in. The screen class is then resolved, the
 * intent gets its extras, the screen starts, and each action runs in turn with the main looper
 * idled after it. Screens opened on top are followed with a stack of paused controllers. When the
 * top screen finishes, the one below gets its result and is resumed. At the end the visible texts,
 * any showing dialog and the latest toast are printed, and the screen is drawn to a PNG.
 */
package com.syvero;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.syvero.toon.message.chat.view.ChatActivity;
import com.toon.im.process.utils.MsgUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: mvn -q test -Dtest=Launch -Dscreen=&lt;Activity&gt; [-Dextras=k=v,k:int=8,k:list=a|b]
 * [-Dactions=click:view_id,type:view_id=text,row:list_id=position,back,receive:text]. Starts the back-end
 * stand-in on stubs/data.json, signs in with its account, opens the screen, acts on it, prints the
 * texts on screen and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launch {

    /**
     * Before each run, before() empties every local table except android_metadata, starts the back
     * end on the data file and signs in. after() stops the back end and resets the Rx hooks.
     */
    @Rule
    public final StandIns standIns = new StandIns("stubs/data.json");

    @Test
    public void launch() throws Exception {
        // The screen property must be set, since screenClass calls contains on the name.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screenClass(System.getProperty("screen")));
        putExtras(intent, System.getProperty("extras", ""));
        // setup() takes the screen through create, start, resume and visible, so its views exist
        // before any action runs.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(screenClass(intent.getComponent().getClassName()), intent).setup();
        Activity activity = controller.get();
        idle();
        // The two stacks move together: each push on opened has a matching push on starts, and the
        // pops pair them again when a screen finishes.
        ArrayDeque<ActivityController<? extends Activity>> opened = new ArrayDeque<>(); // the screens under the current one
        ArrayDeque<ShadowActivity.IntentForResult> starts = new ArrayDeque<>(); // how each opened the one above it
        // An empty actions property gives no actions. Only "back" works without a colon, because
        // every other branch reads kv[1].
        for (String action : split(System.getProperty("actions", ""), ",")) {
            String[] kv = action.split(":", 2);
            if (kv[0].equals("click")) {
                // find gives whatever findViewById returns for the resolved id, so an unknown id
                // name fails here on performClick.
                View view = find(activity, kv[1]);
                view.performClick();
            } else if (kv[0].equals("type")) {
                String[] idText = kv[1].split("=", 2);
                ((EditText) find(activity, idText[0])).setText(idText[1]);
            } else if (kv[0].equals("row")) {
                String[] idPosition = kv[1].split("=", 2);
                View list = find(activity, idPosition[0]);
                // The id may name a wrapper around the list. First children are followed until a
                // RecyclerView is reached, and a leaf that is not a ViewGroup ends in a cast
                // failure.
                while (!(list instanceof RecyclerView)) {
                    list = ((ViewGroup) list).getChildAt(0);
                }
                // findViewHolderForAdapterPosition only returns a holder for rows that are laid
                // out, so only positions on screen can be tapped.
                View row = ((RecyclerView) list).findViewHolderForAdapterPosition(Integer.parseInt(idPosition[1])).itemView;
                // Example: if the item view has no listener but its first child does, the loop
                // stops on that child and clicks it.
                while (!row.hasOnClickListeners() && row instanceof ViewGroup && ((ViewGroup) row).getChildCount() > 0) {
                    row = ((ViewGroup) row).getChildAt(0); // a touch reaches the view under it that handles the click
                }
                row.performClick();
            } else if (kv[0].equals("back")) {
                activity.onBackPressed();
            } else if (kv[0].equals("receive")) {
                // the other side of the open chat sends a text: the talker, in a group "member=text"
                ChatActivity chat = (ChatActivity) activity;
                // Example: with chat type 53, "receive:m1=hi" gives sender m1 and text "hi". In
                // any other chat, "receive:hi" gives the talker as sender.
                String[] fromText = chat.getChatType() == 53 ? kv[1].split("=", 2) : new String[]{chat.getTalker(), kv[1]};
                StandIns.receive(fromText[0], chat.getChatType() == 53 ? MsgUtils.rebuildId(53, chat.getTalker()) : chat.getMyFeedId(),
                        chat.getChatType(), fromText[1]);
            }
            // This runs after every action, so posts and Rx results the action queued are handled
            // before the finished-screen and started-screen checks below.
            idle();
            // This step only applies when a screen lies underneath; if the first screen finishes,
            // it stays the current activity.
            if (activity.isFinishing() && !opened.isEmpty()) {
                ShadowActivity.IntentForResult start = starts.pop();
                // The finished top screen is destroyed before the one below takes its place.
                controller.pause().stop().destroy();
                controller = opened.pop();
                // Only a start with a non-negative request code hands the finished screen's result
                // code and intent to the screen that started it.
                if (start.requestCode >= 0) {
                    shadowOf(controller.get()).receiveResult(start.intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
                }
                // The controller below was paused and stopped when the new screen opened, so it is
                // restarted and resumed here.
                activity = controller.restart().resume().get();
                System.out.println("back to " + activity.getClass().getName());
                idle();
            }
            // Taking the next started intent removes it from the queue, so one action follows at
            // most one new screen. Intents with no component are skipped, for example implicit
            // actions.
            ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
            if (next != null && next.intent.getComponent() != null) {
                System.out.println("opened " + next.intent.getComponent().getClassName());
                opened.push(controller.pause().stop());
                starts.push(next);
                controller = Robolectric.buildActivity(screenClass(next.intent.getComponent().getClassName()), next.intent).setup();
                activity = controller.get();
                idle();
            }
        }
        System.out.println("screen " + activity.getClass().getName());
        printTexts(activity.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog:");
            printTexts(dialog.getWindow().getDecorView());
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        // Only a dialog that is still showing is drawn over the screen.
        writeScreen(activity, dialog != null && dialog.isShowing() ? dialog : null);
    }

    private static void idle() {
        // The loop makes twenty passes, so work posted by earlier tasks still gets run. idle does
        // not move the clock, so delayed posts whose time has not come stay queued.
        for (int i = 0; i < 20; i++) {
            shadowOf(getMainLooper()).idle();
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> screenClass(String name) throws Exception {
        // Example: "ChatActivity" becomes the full name of a declared activity ending in
        // ".ChatActivity". If several match, the last one wins. With no match, Class.forName gets
        // the short name and throws.
        if (!name.contains(".")) {
            ActivityInfo[] activities = RuntimeEnvironment.getApplication().getPackageManager()
                    .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_ACTIVITIES).activities;
            for (ActivityInfo info : activities) {
                if (info.name.endsWith("." + name)) {
                    name = info.name;
                }
            }
        }
        return (Class<? extends Activity>) Class.forName(name);
    }

    /**
     * Example: "count:int=8" splits into key "count" and type "int" and puts the int 8. A key with
     * no type, or an unknown type, is put as a String. The limit of 2 keeps any "=" inside the
     * value.
     */
    private static void putExtras(Intent intent, String extras) {
        for (String extra : split(extras, ",")) {
            String[] kv = extra.split("=", 2);
            String[] keyType = kv[0].split(":");
            String type = keyType.length > 1 ? keyType[1] : "string";
            if (type.equals("int")) {
                intent.putExtra(keyType[0], Integer.parseInt(kv[1]));
            } else if (type.equals("long")) {
                intent.putExtra(keyType[0], Long.parseLong(kv[1]));
            } else if (type.equals("bool")) {
                intent.putExtra(keyType[0], Boolean.parseBoolean(kv[1]));
            } else if (type.equals("list")) {
                // The pipe is escaped because split takes a regex. Example: "a|b" becomes the list
                // [a, b].
                intent.putStringArrayListExtra(keyType[0], new ArrayList<>(Arrays.asList(split(kv[1], "\\|"))));
            } else {
                intent.putExtra(keyType[0], kv[1]);
            }
        }
    }

    private static String[] split(String text, String regex) {
        // String.split on an empty text returns one empty element, so an empty text is turned into
        // no elements instead.
        return text.isEmpty() ? new String[0] : text.split(regex);
    }

    private static View find(Activity activity, String idName) {
        // An id name not found in the app's package gives 0.
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        return activity.findViewById(id);
    }

    private static void printTexts(View view) {
        // A view that is not VISIBLE hides its whole subtree. Texts print depth-first in child
        // order, and empty texts are skipped.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }

    private static void writeScreen(Activity activity, Dialog dialog) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size. The configured 360dp by 640dp at xhdpi
        // (2x) is a 720 by 1280 pixel screen.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // White is painted first so that any transparent parts of the window come out white in the
        // PNG.
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        if (dialog != null) {
            View top = dialog.getWindow().getDecorView();
            // The dim layer is black with alpha 0x66, about 40%. The translate centres the dialog:
            // a 600 pixel wide dialog on a 720 pixel screen is shifted right by 60.
            canvas.drawColor(0x66000000);
            canvas.translate((root.getWidth() - top.getWidth()) / 2f, (root.getHeight() - top.getHeight()) / 2f);
            top.draw(canvas);
        }
        // The target folder is resolved against the working directory, which is where the PNG is
        // written.
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("wrote target/screen.png");
    }
}
