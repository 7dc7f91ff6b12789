/*
 * Opens a screen whose header has a back button and the bank-card title, and whose body is
 * inflated from the shared auth-service layout. launch puts the caller's origin, name, ID number
 * and auth type into the intent under the four public keys, then starts the activity from the
 * given context.
 */
package com.syvero.toonauth.authentication.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.syvero.toon.common.base.BaseTitleActivity;
import com.syvero.toon.common.ui.view.Header;
import com.syvero.toonauth.R;

/**
 * Authentication by ID and bank card. The identity verification itself is the real-name
 * service's, which this app does not hold: the screen carries its extras.
 */
public class AuthenticationBankCardActivity extends BaseTitleActivity {

    /**
     * The keys are public so code that reads the extras uses the same strings. fromWhere is stored
     * as an int and authType as a String, so they must be read with getIntExtra and
     * getStringExtra.
     */
    public static final String INTENT_FROM_WHERE = "intent_from_where";
    public static final String INTENT_NAME = "intent_name";
    public static final String INTENT_ID_NUMBER = "intent_id_number";
    public static final String INTENT_AUTH_TYPE = "intent_auth_type";

    public static void launch(Context context, int fromWhere, String name, String idNumber, String authType) {
        Intent in = new Intent(context, AuthenticationBankCardActivity.class);
        in.putExtra(INTENT_FROM_WHERE, fromWhere);
        in.putExtra(INTENT_NAME, name);
        in.putExtra(INTENT_ID_NUMBER, idNumber);
        in.putExtra(INTENT_AUTH_TYPE, authType);
        context.startActivity(in);
    }

    @Override
    public Header onCreateHeader(RelativeLayout container) {
        return new Header.Builder(this, container).setBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back only finishes this activity, which returns to whatever started it.
                finish();
            }
        }).setTitle(R.string.auth_bankcard_title).build();
    }

    @Override
    public View onCreateContentView() {
        // The view is inflated with no parent, so its root layout parameters are not applied at
        // this point.
        return View.inflate(this, R.layout.activity_auth_service, null);
    }
}
