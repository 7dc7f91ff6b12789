/*
 * Lists the regular files in the device's public downloads folder with checkboxes and returns the
 * checked ones as file bodies. The multiple-choice ListView is filled once, and onClick serves
 * both header buttons, back and send: it builds a CommonBody.FileBody for each checked row and
 * sets a result only for send.
 */
package com.syvero.toon.message.chat.view;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.syvero.toon.common.base.BaseTitleActivity;
import com.syvero.toon.common.ui.view.Header;
import com.toon.im.R;
import com.toon.tnim.body.CommonBody;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Picks files of the device's download folder. */
public class ChatChooseFileActivity extends BaseTitleActivity implements View.OnClickListener {

    private ListView mList;

    @Override
    public Header onCreateHeader(RelativeLayout container) {
        return new Header.Builder(this, container).setTitle("选择文件").setBackButton(this).setRightButton("发送", this).build();
    }

    @Override
    public View onCreateContentView() {
        List<File> rows = new ArrayList<>();
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).listFiles();
        // listFiles gives null when the folder is missing or cannot be read, which yields an empty
        // list; folders are skipped.
        for (File file : files != null ? files : new File[0]) {
            if (file.isFile()) {
                rows.add(file);
            }
        }
        mList = new ListView(this);
        mList.setId(R.id.lv_choose_file);
        mList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        mList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, rows));
        return mList;
    }

    @Override
    public void onClick(View v) {
        ArrayList<CommonBody.FileBody> picked = new ArrayList<>();
        for (int i = 0; i < mList.getCount(); i++) {
            if (mList.isItemChecked(i)) {
                File file = (File) mList.getItemAtPosition(i);
                CommonBody.FileBody body = new CommonBody.FileBody();
                body.setLocalPath(file.getPath());
                body.setDesc(file.getName());
                body.setSize(file.length());
                // The MIME type is looked up from the extension of the name and is null when the
                // extension is unknown.
                body.setFormat(MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(file.getName())));
                picked.add(body);
            }
        }
        // Back, or send with nothing checked, closes without setting a result.
        if (v.getId() == R.id.header_right && !picked.isEmpty()) {
            setResult(RESULT_OK, new Intent().putExtra("choose_file_list", picked));
        }
        finish();
    }
}
