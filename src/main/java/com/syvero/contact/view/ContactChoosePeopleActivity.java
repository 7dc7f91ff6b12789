/*
 * Runs a contact picker whose behaviour is chosen by the integer "operateType" intent extra.
 * initDataFromFront reads the mode and its id lists and creates the presenter. onCreateHeader
 * passes them all to the presenter through getData and binds the confirm button to a mode-specific
 * presenter call. onCreateContentView builds three lists: the lettered main list, a vertical
 * search result list and a horizontal strip of chosen people. initDataForActivity then starts
 * loadData, and the presenter answers through showFeedList and showSearchResult. Those two switch
 * visibility between the lists and one shared empty layout, while item clicks and typed search
 * text go back to the presenter.
 */
package com.syvero.contact.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvero.contact.R;
import com.syvero.contact.adapter.FeedSelectAdapter;
import com.syvero.contact.adapter.FeedSelectHeadAdapter;
import com.syvero.contact.adapter.FeedSelectSearchAdapter;
import com.syvero.contact.contract.ContactChoosePeopleContract;
import com.syvero.contact.presenter.ContactChoosePeoplePresenter;
import com.syvero.customization.ToonConfigs;
import com.syvero.toon.common.base.BaseTitleActivity;
import com.syvero.toon.common.base.ClassifyBaseAdapter;
import com.syvero.toon.common.disposal.ui.ClassifyRecyclerView;
import com.syvero.toon.common.ui.view.Header;
import com.syvero.toon.common.utils.SysUtils;
import com.syvero.toon.common.utils.ToastUtil;
import com.syvero.toon.router.provider.feed.TNPFeed;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ContactChoosePeopleActivity extends BaseTitleActivity implements ContactChoosePeopleContract.View {

    /**
     * Set in initDataFromFront or replaced through setPresenter. onCreateHeader and later
     * callbacks call it directly, so it must already exist when the header is built.
     */
    private ContactChoosePeopleContract.Presenter mPresenter;

    // 主列表adapter
    private FeedSelectAdapter mAdapter;
    // 搜索列表adapter
    private FeedSelectSearchAdapter mSearchAdapter;
    // ListView们
    private ClassifyRecyclerView mContactListView;
    private RecyclerView mSearchListView;
    // 全局View
    private View mView;
    // 当前已经选择的人员列表
    private ArrayList<String> mSelectIdList;
    // 忽略的人员列表
    private ArrayList<String> mIgnoreIdList;
    // 当前操作类型
    private int mOperateType;
    // 被操作人员名片ID
    private String mFromFeedId;
    //选择列表展示
    private RecyclerView mSelectListView;
    //水平方向列表adapter
    private FeedSelectHeadAdapter mSelectAdapter;
    //选中存在的ID
    private String mSelectId;
    //群聊操作
    private int mGroupChatOperate;
    //标题
    private String mTitle;

    /**
     * One empty layout serves both an empty contact list and an empty search; each caller sets its
     * own text and image on it.
     */
    private View mEmptyLayout;
    private LinearLayout mSearchLayout;
    private ImageView mDeleteImage;
    private EditText mSearchEditText;
    private ImageView mEmptyImage;
    private TextView mEmptyText;
    private View mAllSearchLayout;//全局搜索提示
    /**
     * Read only in mode 9 and forwarded to the presenter in getData.
     */
    private boolean isLimitLeast = false;//是否限制最少选择人数

    @Override
    public void initDataFromFront() {
        super.initDataFromFront();
        Intent typeIntent = getIntent();
        if (typeIntent != null) {
            if (typeIntent.getExtras() != null) {
                mPresenter = new ContactChoosePeoplePresenter(this);
                // A missing extra gives 0, which selects the group chat branch below and the
                // openGroupChat button.
                mOperateType = typeIntent.getIntExtra("operateType", 0);
                mFromFeedId = typeIntent.getStringExtra("choose_person_cardId");
                mTitle = typeIntent.getStringExtra("title");
                // This is the default ignore list. Modes 3 and 9 overwrite it from
                // "al_select_members_cardIds", while mode 8 reads that same key as the preselected
                // list instead.
                mIgnoreIdList =  typeIntent.getStringArrayListExtra("ignore_feedId_list");
                if (mOperateType == 0) {// 为了启动群聊设置操作参数
                    mGroupChatOperate = typeIntent.getIntExtra("is_create_group", 0);
                } else if (3 == mOperateType) {
                    //筛选群聊成员
                    mIgnoreIdList = typeIntent.getStringArrayListExtra("al_select_members_cardIds");
                } else if (2 == mOperateType) {
                    //单人聊天加好友人员名片ID
                    mSelectId = typeIntent.getStringExtra("single_add_person_friend_cardId");
                    // In mode 2 the friend id and the source card id reach the presenter here,
                    // before getData is called in onCreateHeader.
                    mPresenter.addSingleChatFriendData(mSelectId,mFromFeedId);
                } else if (8 == mOperateType) {
                    //加入默认选中人员
                    mSelectIdList = typeIntent.getStringArrayListExtra("al_select_members_cardIds");
                } else if(9==mOperateType){
                    mIgnoreIdList =  typeIntent.getStringArrayListExtra("al_select_members_cardIds");
                    isLimitLeast =  typeIntent.getBooleanExtra("isLimitLeast",false);
                }
            }
        }

    }

    @Override
    public Header onCreateHeader(RelativeLayout headerLayout) {

        Header.Builder builder = new Header.Builder(this, headerLayout);
        builder.setBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(Activity.RESULT_CANCELED);
                SysUtils.dismissKeyBoard(ContactChoosePeopleActivity.this);
                finish();
            }
        });
        // Every parsed extra is passed whatever the mode. Fields the active mode did not set stay
        // null, 0 or false.
        mPresenter.getData(mOperateType, mGroupChatOperate, mFromFeedId, mSelectIdList, mIgnoreIdList, mSelectId,isLimitLeast);
        // Mode 4 always uses the card title and ignores any "title" extra. Other modes use the
        // extra and fall back to the default string when it is null or empty.
        if (mOperateType == 4) {
            builder.setTitle(R.string.choose_card);
        } else {
            if (TextUtils.isEmpty(mTitle)) {
                builder.setTitle(R.string.title_choose_people);
            } else {
                builder.setTitle(mTitle);
            }
        }
        String buttonText = getString(R.string.ok);
        // Confirm action by mode: 2 or 3 calls groupChatInvite, 0 calls openGroupChat, 8 calls
        // setDynamicResult, and every other value, 4 and 9 included, calls setCommonResult.
        if (mOperateType == 2
                || mOperateType == 3) {
            builder.setRightButton(buttonText, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPresenter.groupChatInvite();
                }
            });
        } else if (mOperateType == 0) {
            // 启动群聊
            builder.setRightButton(buttonText, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPresenter.openGroupChat();
                }
            });
        } else if (mOperateType == 8) {
            // 选人并返回
            builder.setRightButton(buttonText, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPresenter.setDynamicResult();
                }
            });
        } else {
            builder.setRightButton(buttonText, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPresenter.setCommonResult();
                }
            });
        }
        return builder.build();
    }

    @Override
    public View onCreateContentView() {
        mView = View.inflate(this, R.layout.activity_contact_choose_people, null);
        mSearchEditText = mView.findViewById(R.id.search_input_et);
        mAllSearchLayout = mView.findViewById(R.id.rl_top_search);
        mContactListView = mView.findViewById(R.id.lv_contact_friend);
        mSearchListView = mView.findViewById(R.id.lv_contact_search_friend);
        // The search list gets a vertical layout manager here. The main list is a
        // ClassifyRecyclerView wrapper whose inner list is reached through getListView.
        mSearchListView.setLayoutManager(new LinearLayoutManager(this));
        mSelectListView = mView.findViewById(R.id.lv_contact_create_group_chat_all_friends);
        //初始化主列表
        mAdapter = new FeedSelectAdapter(this, null, true);
        mAdapter.setChangeBackground(true);
        mContactListView.setAdapter(mAdapter);
        //初始化搜索列表
        mSearchAdapter = new FeedSelectSearchAdapter(this, null, true);
        mSearchListView.setAdapter(mSearchAdapter);

        mEmptyLayout = mView.findViewById(R.id.v_contact_no_data);
        mDeleteImage = mView.findViewById(R.id.et_delete);
        mSearchLayout = mView.findViewById(R.id.search_hint_view);
        mEmptyImage = mView.findViewById(R.id.tv_image);
        mEmptyText = mView.findViewById(R.id.tv_notice);

        // 设置水平方向的ListView的类型
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mSelectListView.setLayoutManager(linearLayoutManager);
        mSelectAdapter = new FeedSelectHeadAdapter(this);
        mSelectListView.setAdapter(mSelectAdapter);

        TextView searchText = mView.findViewById(R.id.tv_search);
        // The search hint colour, size in dp and icon come from ToonConfigs, with c10, 12 and
        // common_search as the fallbacks.
        searchText.setTextColor(ToonConfigs.getInstance().getColor("1_0_text_color", R.color.c10));
        searchText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ToonConfigs.getInstance().getInt("1_0_text_font", 12));
        ImageView searchImage = mView.findViewById(R.id.iv_search);
        searchImage.setImageDrawable(ToonConfigs.getInstance().getDrawable("m98",R.drawable.common_search));
        //禁止多指同时分发触摸事件
        mContactListView.getListView().setMotionEventSplittingEnabled(false);
        // The same single-touch rule is applied to the search list and the selected strip.
        mSearchListView.setMotionEventSplittingEnabled(false);
        mSelectListView.setMotionEventSplittingEnabled(false);
        return mView;
    }

    @Override
    public void initDataForActivity() {
        super.initDataForActivity();
        // The confirm button stays disabled until showFeedList runs setHeaderRightUI, which asks
        // the presenter whether it may be enabled.
        mHeader.setRightBtnEnable(false);
        showLoadingDialog(true);
        mPresenter.loadData();
    }

    @Override
    public void showToast(String toastMessage) {
        ToastUtil.showTextViewPrompt(this, toastMessage);
    }

    @Override
    public void finishActivity() {
        finish();
    }


    @Override
    public void showFeedList(List<TNPFeed> showList, List<TNPFeed> selectList,
                             ClassifyBaseAdapter.ContactsSectionIndexer sectionIndex, Map<String, Integer> sectionPositions,
                             Map<String, String> beanToSectionName) {
        // 数据更新后,清空搜索框和搜索列表
        mSearchEditText.setText("");
        // Clearing the text also fires the TextWatcher, whose empty branch calls showListData. The
        // steps below then fix the final visibility.
        mDeleteImage.setVisibility(View.GONE);
        mSearchListView.setVisibility(View.GONE);

        //改变头部右键的显示
        setHeaderRightUI(selectList);
        //已选列表更新
        if (selectList != null && selectList.size() > 0) {
            mSelectListView.setVisibility(View.VISIBLE);
            mSelectAdapter.setData(selectList);
        } else {
            mSelectListView.setVisibility(View.GONE);
        }
        // For a non-empty list the letter index is shown, and the section indexer and maps are
        // handed over before the rows are replaced.
        if (showList != null && showList.size() > 0) {
            mContactListView.setVisibility(View.VISIBLE);
            mContactListView.showLetterView(true);
            mAdapter.setOtherData(sectionIndex, sectionPositions, beanToSectionName);
            mAdapter.replaceList(showList);
            mEmptyLayout.setVisibility(View.GONE);
        } else {
            mContactListView.setVisibility(View.GONE);
            mEmptyLayout.setVisibility(View.VISIBLE);
            mAllSearchLayout.setVisibility(View.GONE);
            mEmptyText.setText(getResources().getText(R.string.have_no_contacts));
            mEmptyImage.setBackgroundResource(R.drawable.icon_empty_contact);
        }

    }

    /**
     * Button text shows the selection count, for example three selected people give the ok string
     * followed by "(3)". Whether it is enabled depends only on the presenter's isNextStep, not on
     * the count.
     */
    private void setHeaderRightUI(List<TNPFeed> selectList){
        String buttonText = getString(R.string.ok);
        if (selectList != null && selectList.size() > 0) {//改变title中按钮文字，显示选中总人数
            mHeader.getRightButton().setText(buttonText + "("+selectList.size()+")");
        } else {
            mHeader.getRightButton().setText(buttonText);
        }
        if(mPresenter.isNextStep()){//是否可以点击
            mHeader.setRightBtnEnable(true);
        }else {
            mHeader.setRightBtnEnable(false);
        }
    }

    @Override
    public void onBackPressed() {
        // Unlike the header back button, this path cancels without hiding the keyboard.
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK and result code 2 are handled. Request 101 passes RESULT_OK on without
        // data, 102 and 103 finish without setting a result, and 9 sets RESULT_OK with an empty
        // intent. Any other combination leaves the screen open.
        if (resultCode == Activity.RESULT_OK) {
            if (101 == requestCode) {
                setResult(Activity.RESULT_OK);
                finish();
            } else if (103 == requestCode) {
                finish();
            } else if (102 == requestCode) {
                finish();
            }else if (9==requestCode) {
                Intent intent=new Intent();
                setResult(Activity.RESULT_OK,intent);
                finish();
            }
        } else if (resultCode == 2) {
            // Result code 2 closes the picker only for request 9.
            if (9 == requestCode) {
                finish();
            }
        }
    }

    @Override
    public void setPresenter(ContactChoosePeopleContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showSearchResult(List<TNPFeed> showList, String key) {
        // 隐藏字母列表,显示搜索结果
        mContactListView.setVisibility(View.GONE);
        if (showList != null && showList.size() > 0) {
            mSearchListView.setVisibility(View.VISIBLE);
            mSearchAdapter.setSearchContent(key);
            mSearchAdapter.replaceList(showList);
            mEmptyLayout.setVisibility(View.GONE);
        } else {
            mSearchListView.setVisibility(View.GONE);
            mEmptyLayout.setVisibility(View.VISIBLE);
            mEmptyText.setText(R.string.contact_send_chat_search_result);
            mEmptyImage.setBackgroundResource(R.drawable.icon_contact_search_empty);

        }
    }

    @Override
    public void setViewListener() {
        super.setViewListener();
        // Any scroll state change on the main list hides the keyboard.
        if(mContactListView.getListView()!=null) {
            mContactListView.getListView().setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    SysUtils.dismissKeyBoard(ContactChoosePeopleActivity.this);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                }
            });
        }

        // 主列表点击事件
        mAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mAdapter != null && mPresenter != null) {
                    // Main list clicks send only the position with a null item. The search list
                    // sends true, the position and the clicked item, so the presenter can tell the
                    // two lists apart.
                    mPresenter.onItemClickMainList(false, position, null);
                }
            }
        });

        // 已选列表点击事件
        mSelectAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a chosen person in the horizontal strip hands that item to the
                // presenter.
                mPresenter.onItemClickSelectList(mSelectAdapter.getItem(position));
            }
        });
        mSearchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The hint view is swapped for the real input, which is focused and opens the
                // keyboard.
                mSearchLayout.setVisibility(View.GONE);
                mSearchEditText.setVisibility(View.VISIBLE);
                mSearchEditText.requestFocus();
                SysUtils.showKeyBoard(ContactChoosePeopleActivity.this);
            }
        });
        mDeleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSearchEditText.setText("");
            }
        });

        mSearchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Input is trimmed, so a query of only spaces counts as empty and restores the
                // main list instead of searching.
                String searchContent = s.toString().trim();
                if (searchContent.length() > 0) {
                    mDeleteImage.setVisibility(View.VISIBLE);
                    mSearchLayout.setVisibility(View.GONE);
                    // Each non-empty change starts a new search. Results come back through
                    // showSearchResult.
                    mPresenter.searchFeedList(searchContent);
                } else {
                    showListData();
                }
            }
        });

        // 搜索结果列表点击事件
        mSearchAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mSearchAdapter != null && mPresenter != null) {
                    mPresenter.onItemClickMainList(true, position, mSearchAdapter.getItem(position));
                }
            }
        });
    }

    /**
     * Restores the main list after the search text is cleared. It does not bring back the search
     * hint view, so the input stays shown.
     */
    private void showListData(){
            mDeleteImage.setVisibility(View.GONE);
            mSearchListView.setVisibility(View.GONE);
            mEmptyLayout.setVisibility(View.GONE);
            mContactListView.setVisibility(View.VISIBLE);
    }
    @Override
    protected void onDestroy() {
        // The presenter gets onDestroyPresenter before its reference is dropped. The other fields
        // are only nulled.
        super.onDestroy();
        if(mAdapter!=null){
            mAdapter=null;
        }
        if(mView!=null){
            mView=null;
        }
        if (mSelectIdList != null) {
            mSelectIdList = null;
        }
        if (mSelectAdapter != null) {
            mSelectAdapter=null;
        }
        if (mPresenter != null) {
            mPresenter.onDestroyPresenter();
            mPresenter = null;
        }
    }
}
