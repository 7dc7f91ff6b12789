package com.syvero.toon.message.chat.view;

import android.content.Intent;
import android.os.Environment;
import android.text.format.Formatter;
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

/**
 * Lists the files of the device's download and document folders; answers the picked ones as
 * "choose_file_list" (local path, name, size, format).
 */
public class ChatChooseFileActivity extends BaseTitleActivity {

    private final List<File> mFiles = new ArrayList<>();
    private ListView mList;

    @Override
    public Header onCreateHeader(RelativeLayout container) {
        return new Header.Builder(this, container).setTitle(R.string.chat_choose_file_title).setBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }).setRightButton(R.string.chat_media_send, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        }).build();
    }

    @Override
    public View onCreateContentView() {
        List<String> rows = new ArrayList<>();
        for (String folder : new String[]{Environment.DIRECTORY_DOWNLOADS, Environment.DIRECTORY_DOCUMENTS}) {
            File[] files = Environment.getExternalStoragePublicDirectory(folder).listFiles();
            for (File file : files != null ? files : new File[0]) {
                if (file.isFile()) {
                    mFiles.add(file);
                    rows.add(file.getName() + "  " + Formatter.formatFileSize(this, file.length()));
                }
            }
        }
        View view = View.inflate(this, R.layout.activity_chat_choose_file, null);
        mList = (ListView) view.findViewById(R.id.lv_choose_file);
        mList.setEmptyView(view.findViewById(R.id.tv_choose_file_empty));
        mList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, rows));
        return view;
    }

    private void send() {
        ArrayList<CommonBody.FileBody> picked = new ArrayList<>();
        for (int i = 0; i < mFiles.size(); i++) {
            if (mList.isItemChecked(i)) {
                File file = mFiles.get(i);
                String format = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(file.getName()));
                CommonBody.FileBody body = new CommonBody.FileBody();
                body.setLocalPath(file.getPath());
                body.setDesc(file.getName());
                body.setSize(file.length());
                body.setFormat(format != null ? format : "application/octet-stream");
                picked.add(body);
            }
        }
        if (!picked.isEmpty()) {
            setResult(RESULT_OK, new Intent().putExtra("choose_file_list", picked));
            finish();
        }
    }
}
