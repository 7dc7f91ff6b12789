/*
 * Robolectric tests of the screen where a user without real-name verification picks a verification
 * route. Each test saves a real-name status JSON and builds the activity, then taps a row. It then
 * checks which activity was started and with which extras, or that nothing started and a toast or
 * dialog took its place. The status fields cover the audit state and how many tries of each kind
 * remain.
 */
package com.syvero.toonauth.authentication.view;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.syvero.toonauth.R;
import com.syvero.toonauth.authentication.utils.RealNameAuthUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UnAuthSelectActivityTest {

    /**
     * Saves the status before building the activity, so the screen runs with that status from its
     * first lifecycle call; setup drives the activity through create, start and resume.
     */
    private UnAuthSelectActivity open(String status) {
        RealNameAuthUtil.getInstance().saveRealNameStatus(status);
        return Robolectric.buildActivity(UnAuthSelectActivity.class).setup().get();
    }

    private Intent tap(UnAuthSelectActivity activity, int id) {
        activity.findViewById(id).performClick();
        // Drains the main looper so any work the click posted has run before the started intent is
        // checked.
        shadowOf(getMainLooper()).idle();
        // Takes the next intent the activity started since the last call, or null if the click
        // started none.
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Audit status "0" with one try left for each kind, so no row is blocked by audit or by an
     * exhausted count.
     */
    private static final String FREE = "{\"auditStatus\":\"0\",\"idCardLeftTimes\":1,\"faceLeftTimes\":1,\"bankCardLeftTimes\":1}";

    @Test
    public void tappingL1OpensNameAndIdCardAuthentication() {
        UnAuthSelectActivity activity = open(FREE);
        assertEquals("实名认证", ((TextView) activity.findViewById(R.id.header_title)).getText().toString());
        Intent started = tap(activity, R.id.ll_l1);
        assertEquals(NameIdCardAuthActivity.class.getName(), started.getComponent().getClassName());
        // The default of true makes this pass only if the extra is present and false.
        assertFalse(started.getBooleanExtra(NameIdCardAuthActivity.INTENT_CHECK_FACE, true));
        // The default of -1 makes this pass only if the extra is present and equal to 0.
        assertEquals(0, started.getIntExtra(NameIdCardAuthActivity.INTENT_FROM_WHERE, -1));
    }

    @Test
    public void eachRowOpensItsPath() {
        UnAuthSelectActivity activity = open(FREE);
        // The face row opens the same name and ID-card screen as the first row, but with the face
        // check turned on.
        Intent face = tap(activity, R.id.rl_l2_checkface);
        assertEquals(NameIdCardAuthActivity.class.getName(), face.getComponent().getClassName());
        assertTrue(face.getBooleanExtra(NameIdCardAuthActivity.INTENT_CHECK_FACE, false));

        Intent bank = tap(activity, R.id.rl_l2_bankcard);
        assertEquals(AuthenticationBankCardActivity.class.getName(), bank.getComponent().getClassName());
        assertEquals("0", bank.getStringExtra(AuthenticationBankCardActivity.INTENT_AUTH_TYPE));
        // An empty ID number rather than null is expected when the bank-card row is opened
        // straight from this screen.
        assertEquals("", bank.getStringExtra(AuthenticationBankCardActivity.INTENT_ID_NUMBER));

        // The third level starts no activity and shows a dialog titled with the level's name
        // instead.
        assertNull(tap(activity, R.id.ll_l3));
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.authlevel_l3_title),
                ((TextView) dialog.findViewById(R.id.tv_auth_error_title)).getText().toString());
        dialog.findViewById(R.id.tv_auth_error_btn).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void offlineStopsWithAPrompt() {
        UnAuthSelectActivity activity = open(FREE);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the screen must find itself offline before it starts anything.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertNull(tap(activity, R.id.rl_l2_bankcard));
        assertEquals(activity.getString(R.string.net_unavailable), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void inAuditStopsWithTheHint() {
        // Audit status "1" blocks even the first row, which needs no tries of another kind.
        UnAuthSelectActivity activity = open("{\"auditStatus\":\"1\",\"idCardLeftTimes\":1,\"faceLeftTimes\":1,\"bankCardLeftTimes\":1}");
        assertNull(tap(activity, R.id.ll_l1));
        assertEquals(activity.getString(R.string.authentication_hint_unauthorized_audit), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anExhaustedKindStopsWhileOthersGoOn() {
        // Two ID-card tries remain but none for the face or bank card, so only the first row still
        // opens.
        UnAuthSelectActivity activity = open("{\"auditStatus\":\"0\",\"idCardLeftTimes\":2,\"faceLeftTimes\":0,\"bankCardLeftTimes\":0}");
        assertNull(tap(activity, R.id.rl_l2_checkface));
        assertEquals(activity.getString(R.string.auth_no_times_left), ShadowToast.getTextOfLatestToast());
        // The bank-card row is blocked as well; its toast would repeat the face row's text, so
        // only the missing intent is checked.
        assertNull(tap(activity, R.id.rl_l2_bankcard));
        assertEquals(NameIdCardAuthActivity.class.getName(), tap(activity, R.id.ll_l1).getComponent().getClassName());
    }
}
