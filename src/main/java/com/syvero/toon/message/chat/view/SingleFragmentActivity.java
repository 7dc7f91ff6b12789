/*
 * Hosts, under a titled header, the fragment whose class name is the "fragment" extra, passes it
 * all of the intent's extras as arguments, and closes on the back button.
 */
package com.syvero.toon.message.chat.view;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.syvero.toon.common.base.BaseTitleActivity;
import com.syvero.toon.common.ui.view.Header;

/** Hosts the fragment named by the "fragment" extra. */
public class SingleFragmentActivity extends BaseTitleActivity implements View.OnClickListener {

    @Override
    public Header onCreateHeader(RelativeLayout container) {
        return new Header.Builder(this, container).setTitle(getIntent().getStringExtra("title")).setBackButton(this).build();
    }

    @Override
    public View onCreateContentView() {
        FrameLayout content = new FrameLayout(this);
        content.setId(android.R.id.custom);
        // After recreation the fragment manager restores the fragment itself, so it is added only
        // on a fresh start; adding it again would stack a second copy.
        if (getSavedInstanceState() == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.custom,
                    Fragment.instantiate(this, getIntent().getStringExtra("fragment"), getIntent().getExtras())).commit();
        }
        return content;
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
