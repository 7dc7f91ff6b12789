package com.syvero.toonauth.authentication.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.syvero.toon.common.base.BaseTitleActivity;
import com.syvero.toon.common.ui.view.Header;
import com.syvero.toonauth.R;

/**
 * Authentication by name and ID card, with a face check when asked. The identity verification
 * itself is the real-name service's, which this app does not hold: the screen carries its extras.
 */
public class NameIdCardAuthActivity extends BaseTitleActivity {

    public static final String INTENT_FROM_WHERE = "intent_from_where";
    public static final String INTENT_CHECK_FACE = "intent_check_face";

    public static void startActivity(Context context, int fromWhere, boolean checkFace) {
        Intent in = new Intent(context, NameIdCardAuthActivity.class);
        in.putExtra(INTENT_FROM_WHERE, fromWhere);
        in.putExtra(INTENT_CHECK_FACE, checkFace);
        context.startActivity(in);
    }

    @Override
    public Header onCreateHeader(RelativeLayout container) {
        boolean checkFace = getIntent().getBooleanExtra(INTENT_CHECK_FACE, false);
        return new Header.Builder(this, container).setBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }).setTitle(checkFace ? R.string.auth_face_title : R.string.auth_idcard_title).build();
    }

    @Override
    public View onCreateContentView() {
        return View.inflate(this, R.layout.activity_auth_service, null);
    }
}
