/*
 * Shows the photo chooser panel with two options and reports which one was tapped to the panel
 * listener, tagged with PanelFactory.PHOTO. obtainView inflates the view once and returns the same
 * instance afterwards.
 */
package com.syvero.toon.message.chat.ipanel;

import android.content.Context;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.syvero.toon.message.chat.ipanel.interfaces.IPanel;
import com.syvero.toon.message.chat.ipanel.interfaces.OnPanelItemClickListener;
import com.toon.im.R;

@NBSInstrumented
public class PanelPhotoView implements IPanel, View.OnClickListener {


    /**
     * Values sent as the index argument: PHOTO for tv_photo and CAPTURE for tv_capture.
     */
    public static final int PHOTO = 0;
    private static final int CAPTURE = 1;

    private final Context mContext;
    private View mView;
    private OnPanelItemClickListener mOnPanelItemClickListener;

    PanelPhotoView(Context context, OnPanelItemClickListener listener) {
        mContext = context;
        mOnPanelItemClickListener = listener;
    }


    @Override
    public View obtainView() {
        if (mView == null) {
            // Click handlers are attached only when the view is first inflated, so later calls do
            // not attach them again.
            mView = View.inflate(mContext, R.layout.panel_chooser_pic, null);
            mView.findViewById(R.id.tv_photo).setOnClickListener(this);
            mView.findViewById(R.id.tv_capture).setOnClickListener(this);
        }
        return mView;
    }

    @Override
    public void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        //点击事件
        int index =-1;
        if(view.getId() == R.id.tv_photo){
            index = PHOTO;
        }else if(view.getId() == R.id.tv_capture){
            index = CAPTURE;
        }
        if(index != -1){
            mOnPanelItemClickListener.onPanelItemClick(PanelFactory.PHOTO, index, null, -1, "");
        }
        NBSEventTraceEngine.onClickEventExit();
    }

}
