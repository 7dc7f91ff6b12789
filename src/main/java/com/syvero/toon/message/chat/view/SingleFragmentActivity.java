package com.syvero.toon.message.chat.view;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.syvero.toon.common.base.BaseTitleActivity;
import com.syvero.toon.common.ui.view.Header;
import com.toon.im.R;

/**
 * Hosts one fragment under the header: the "fragment" extra names its class, the other extras
 * are its arguments; the fragment may set the title.
 */
public class SingleFragmentActivity extends BaseTitleActivity {

    @Override
    public Header onCreateHeader(RelativeLayout container) {
        Header.Builder builder = new Header.Builder(this, container);
        builder.setTitle(getIntent().getStringExtra("title"));
        builder.setBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        return builder.build();
    }

    @Override
    public View onCreateContentView() {
        FrameLayout content = new FrameLayout(this);
        content.setId(R.id.fl_single_fragment);
        return content;
    }

    @Override
    public void initDataForActivity() {
        if (getSavedInstanceState() == null) {
            Fragment fragment = Fragment.instantiate(this, getIntent().getStringExtra("fragment"), getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.fl_single_fragment, fragment).commit();
        }
    }
}
