/*
 * Robolectric tests for the two-step password flow: SetPwdActivity takes the first entry and
 * starts SetPwdAgainActivity for a result, and the confirmation page submits to the backend held
 * by `standIns`. The confirmation ends in one of several ways: success, a mismatch (24435), a bad
 * token (24436), staying put on other failures, or opening the main screen for set and reset.
 * `again` must run before `returnTo` because it stores the launch in `started`, which `returnTo`
 * uses to send the result back.
 */
package com.syvero.toonauth.authentication.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.TextView;

import com.syvero.StandIns;
import com.syvero.standin.BackendServer;
import com.syvero.standin.MainScreenActivity;
import com.syvero.toonauth.R;
import com.syvero.toonauth.authentication.utils.RealNameAuthUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SetPwdActivityTest {

    @Rule
    public final StandIns standIns = new StandIns("src/test/resources/pwd_cards.json");
    /**
     * The last for-result launch from the first page, reused by `returnTo` to deliver the
     * confirmation's result.
     */
    private ShadowActivity.IntentForResult started;

    /**
     * As the header titles show, page type 0 is set, 1 is reset and 2 is modify. The token decides
     * the backend's answer, and toon number 70001 is the key under which the password is stored.
     */
    private SetPwdActivity first(int pageType, String token) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetPwdActivity.class)
                .putExtra("intent_page_type", pageType).putExtra("auth_pwdtoken", token).putExtra("auth_toon_number", "70001");
        return Robolectric.buildActivity(SetPwdActivity.class, intent).setup().get();
    }

    private static EditText input(Activity activity) {
        return (EditText) activity.findViewById(R.id.et_password);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void type(Activity activity, String password) {
        // Both pages act on the text change alone, without a button press. Idling the main looper
        // runs the posted work so that toasts and started activities become visible.
        input(activity).setText(password);
        shadowOf(getMainLooper()).idle();
    }

    /** Types the first entry and opens the confirmation page that it starts. */
    private SetPwdAgainActivity again(SetPwdActivity first, String password) {
        type(first, password);
        started = shadowOf(first).getNextStartedActivityForResult();
        // The first page always launches the confirmation with request code 25535.
        assertEquals(25535, started.requestCode);
        return Robolectric.buildActivity(SetPwdAgainActivity.class, started.intent).setup().get();
    }

    /** Lets the delayed close run and hands the confirmation page's result to the first page. */
    private void returnTo(SetPwdActivity first, SetPwdAgainActivity again, int resultCode) {
        // The confirmation closes after a delay. Two seconds of idling lets it finish, and a
        // longer delay would fail the isFinishing check.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(again.isFinishing());
        assertEquals(resultCode, shadowOf(again).getResultCode());
        // Reusing the same launch intent routes the result into the first page's result handling.
        shadowOf(first).receiveResult(started.intent, resultCode, null);
    }

    private static String savedPassword(BackendServer backend) {
        // Returns null when no password was stored for 70001, so tests can assert that nothing was
        // saved.
        return backend.getState().getAsJsonObject("passwords").has("70001")
                ? backend.getState().getAsJsonObject("passwords").get("70001").getAsString() : null;
    }

    @Test
    public void firstEntryThenConfirmationSavesAndClosesBoth() {
        SetPwdActivity first = first(2, "pt_ok");
        assertEquals("修改密码", text(first, R.id.header_title));
        assertEquals(first.getString(R.string.modify_pwd_tip), text(first, R.id.tv_tip));
        SetPwdAgainActivity again = again(first, "246810");
        assertEquals(first.getString(R.string.modify_pwd_tip_again), text(again, R.id.tv_tip));
        type(again, "246810");
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("246810", savedPassword(standIns.backend));
        // A successful save also marks the stored real-name info with password flag "1".
        assertEquals("1", RealNameAuthUtil.getInstance().readRealNameInfo().getData().getPasswordFlag());
        returnTo(first, again, Activity.RESULT_OK);
        assertTrue(first.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(first).getResultCode());
    }

    @Test
    public void aMismatchReturns24435AndTheFirstPageClears() {
        SetPwdActivity first = first(0, "pt_ok");
        SetPwdAgainActivity again = again(first, "123456");
        type(again, "654321");
        assertEquals(first.getString(R.string.set_pwdagain_no_diff), ShadowToast.getTextOfLatestToast());
        // On a mismatch the first page clears its entry and stays open, ready for a new first
        // entry.
        returnTo(first, again, 24435);
        assertEquals("", input(first).getText().toString());
        assertFalse(first.isFinishing());
        assertEquals(null, savedPassword(standIns.backend));
    }

    @Test
    public void anExpiredOrUnknownTokenReturns24436AndClosesBoth() {
        String[][] cases = {{"pt_old", "安全凭证已过期，请重新验证"}, {"pt_none", "安全凭证无效，请重新验证"}};
        // Each token gets fresh pages. Both an expired token (pt_old) and an unknown one (pt_none)
        // return 24436 and close the first page too.
        for (String[] c : cases) {
            SetPwdActivity first = first(1, c[0]);
            SetPwdAgainActivity again = again(first, "135790");
            type(again, "135790");
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
            returnTo(first, again, 24436);
            assertTrue(first.isFinishing());
        }
        assertEquals(null, savedPassword(standIns.backend));
    }

    @Test
    public void setAndResetEndOnTheMainScreen() {
        String[][] cases = {{"0", "设置密码", "密码设置成功"}, {"1", "重置密码", "密码重置成功"}};
        for (String[] c : cases) {
            SetPwdActivity first = first(Integer.parseInt(c[0]), "pt_ok");
            assertEquals(c[1], text(first, R.id.header_title));
            SetPwdAgainActivity again = again(first, "112233");
            assertEquals(c[1], text(again, R.id.header_title));
            type(again, "112233");
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
            // Set and reset do not return a result. After the delay, the confirmation opens
            // MainScreenActivity at index 2.
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
            Intent main = shadowOf(again).getNextStartedActivity();
            assertEquals(MainScreenActivity.class.getName(), main.getComponent().getClassName());
            assertEquals(2, main.getIntExtra("index", 0));
        }
    }

    @Test
    public void otherFailuresClearTheConfirmationAndStay() {
        SetPwdActivity first = first(0, "pt_other");
        SetPwdAgainActivity again = again(first, "123456");
        // pt_other makes the backend reject the account/token pair. The page clears the
        // confirmation and stays.
        type(again, "123456");
        assertEquals("账号与安全凭证不符", ShadowToast.getTextOfLatestToast());
        assertEquals("", input(again).getText().toString());

        // With the backend stopped, the request fails and the generic set_pwd_fail toast shows.
        standIns.backend.stop();
        type(again, "123456");
        assertEquals(again.getString(R.string.set_pwd_fail), ShadowToast.getTextOfLatestToast());
        assertEquals("", input(again).getText().toString());

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The backend is still stopped, yet the toast is net_unavailable, so the connectivity
        // check runs before any request.
        shadowOf(cm).setActiveNetworkInfo(null);
        type(again, "123456");
        assertEquals(again.getString(R.string.net_unavailable), ShadowToast.getTextOfLatestToast());
        assertEquals("", input(again).getText().toString());
        assertFalse(again.isFinishing());
    }

    @Test
    public void backAsksBeforeLeaving() {
        SetPwdActivity modify = first(2, "pt_ok");
        modify.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("密码还未修改成功，确认要退出吗？", shadowOf(dialog).getMessage().toString());
        // The negative button only dismisses the dialog. The positive button on the modify page
        // finishes it with RESULT_OK.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(modify.isFinishing());
        modify.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(modify.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(modify).getResultCode());

        // On a set page, confirming the exit opens the main screen after the delay instead.
        SetPwdActivity set = first(0, "pt_ok");
        set.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(MainScreenActivity.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());
    }
}
