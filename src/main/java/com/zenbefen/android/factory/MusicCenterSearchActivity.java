/*
 * Search screen that keeps one of three fragments in R.id.container, chosen by state: history
 * while the box is empty, a live list while typing, results after a search. afterTextChanged, the
 * search button, the keyboard search key and fragment callbacks to action all set state and call
 * change. change builds a new fragment only when showlist or showpager asks for one; otherwise it
 * posts the current text on the EventUtil bus for the fragment already shown. search saves new
 * keys to fdb before showing results.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zenbefen.android.factory.base.MusicCenterBaseActivity;
import com.zenbefen.android.factory.bean.MusicCenterSearchHistoryBean;
import com.zenbefen.android.factory.fragment.MusicCenterSearchHistoryFragment;
import com.zenbefen.android.factory.fragment.MusicCenterSearchListFragment;
import com.zenbefen.android.factory.fragment.MusicCenterSearchResultFragment;
import com.zenbefen.android.factory.modmusiccenterstyle1.R;
import com.zenbefen.android.factory.util.MusicCenterSearchCallBack;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.library.EventUtil;

import java.util.List;

/**
 * 个人中心搜索模块
 */
public class MusicCenterSearchActivity extends MusicCenterBaseActivity implements TextWatcher,
        View.OnClickListener,MusicCenterSearchCallBack, TextView.OnEditorActionListener {
    /**
     * These codes serve both as values of state and as the index fragments pass to action.
     */
    public static final int SHOW_HISTORY = 0x11;

    public static final int SHOW_LIST = 0x22;

    public static final int SHOW_PAGER = 0x33;


    LinearLayout top_layout;
    EditText et_search_key;
    ListView search_result_list;
    ListView search_history_list;
    private TextView bottomTv;
    TextView tv_cancel;
    private String searchKey = "";
    TextView tv_search;
    private int state = SHOW_HISTORY;
    /**
     * True while the next SHOW_PAGER must build a new result fragment; false once one is showing,
     * after which new text is only posted as an event. showlist plays the same role for SHOW_LIST.
     */
    private boolean showpager=true;
    private boolean showlist=true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.musiccenter_search);
        assignViews();
        initView();
        setListener();
    }


    private void assignViews(){
        top_layout = (LinearLayout) findViewById(R.id.top_layout);
        et_search_key = (EditText) findViewById(R.id.et_search_key);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_search = (TextView) findViewById(R.id.tv_search);
        // Pushes the top bar down by barHeight from the base class, as the action bar is hidden.
        top_layout.setPadding(0,barHeight,0,0);

    }
    /**
     * 默认显示历史搜索界面
     */
    private void initView() {
        change(SHOW_HISTORY);
    }

    private void setListener(){
        // 监听输入框内容变化和键盘搜索键
        et_search_key.addTextChangedListener(this);
        et_search_key.setOnEditorActionListener(this);
        // 点击取消按钮
        tv_cancel.setTag(0);
        tv_cancel.setOnClickListener(this);
        // 点击搜索按钮
        tv_search.setTag(1);
        tv_search.setOnClickListener(this);

    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setVisibility(View.GONE);
    }

    /**
     * 当输入框中输入文字时实时监听输入的内容，改变fragment的显示
     */
    @Override
    public void afterTextChanged(Editable s) {

        // Trace: typing "a" while history shows moves to SHOW_LIST and builds the list fragment,
        // setting showlist false; typing "ab" then only posts "ab"; clearing the box returns to
        // history and resets showlist so the next letter builds a fresh list.
        searchKey = et_search_key.getText().toString();
        String strLookFor = s.toString();
        if (!TextUtils.isEmpty(strLookFor)) {
            showCancle(false);
            if (state == SHOW_HISTORY) {
                state = SHOW_LIST;
                change(state);
            } else if (state == SHOW_LIST) {
                change(state);
            } else if (state == SHOW_PAGER) {
                change(state);
            }
        } else {
            showCancle(true);
            if(state==SHOW_PAGER){
                state=SHOW_HISTORY;
                showlist=true;
                change(state);
            }else if(state==SHOW_LIST){
                state=SHOW_HISTORY;
                showlist=true;
                change(state);
            }
        }

    }

    @Override
    protected void left2Right() {
        // Swipe-back is ignored while results are shown.
        if(state==SHOW_PAGER)return;
        super.left2Right();
    }

    public void change(int state) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment fragment = null;
        Bundle bundle = new Bundle();
        // A new fragment gets the current text as "searchKey" in its arguments; a fragment kept in
        // place hears of later text only through sendMessage.
        bundle.putString("searchKey", et_search_key.getText().toString());

        if (state == SHOW_HISTORY) { // 设置fragment的显示状态
            fragment = new MusicCenterSearchHistoryFragment();// 历史记录界面
            // The history fragment is always created anew, with no reuse flag. It replaces the
            // results, so the next switch to the results makes a new results fragment.
            showpager = true;
            ft.replace(R.id.container, fragment).commit();
        } else if (state == SHOW_LIST) {
            if(!showlist){
                sendMessage(et_search_key.getText().toString());
            }else{
                showlist=false;
                fragment = new MusicCenterSearchListFragment(sign);
                fragment.setArguments(bundle);
                ft.replace(R.id.container, fragment).commit();
            }

        } else {

            if(!showpager){
                sendMessage(et_search_key.getText().toString());
            }else{
                showpager=false;
                fragment = new MusicCenterSearchResultFragment(sign);
                fragment.setArguments(bundle);
                ft.replace(R.id.container, fragment).commit();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Tags come from setListener: 0 for cancel, 1 for search; any other tag falls through
        // unhandled.
        int index = (Integer) v.getTag();
        switch (index) {
            case 0:// 取消
                Util.hideSoftInput(et_search_key);
                finish();
                break;
            case 1:// 搜索
                search();
                break;
        }

    }
    /**
     * Called by the fragments; only SHOW_LIST and SHOW_PAGER act, other indices are ignored.
     */
    @Override
    public void action(int index, Object object) {
        // 记录状态并切换到对应的fragment
        switch (index) {

            case SHOW_LIST:
                state = index;
                change(index);
                break;

            case SHOW_PAGER:
                if (object instanceof MusicCenterSearchHistoryBean) {
                    searchKey = ((MusicCenterSearchHistoryBean) object).getKey();
                    // setText fires afterTextChanged at once: tapping a history entry while
                    // history shows first builds the list fragment, then the SHOW_PAGER call below
                    // replaces it with results, as the history branch left showpager true.
                    this.et_search_key.setText(searchKey);
                    et_search_key.setSelection(et_search_key.getText().length());
                }
                state = index;
                change(index);
                break;
        }
    }

    public void sendMessage(String key) {
        EventUtil.getInstance().post(key);
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent){
        if(actionId== EditorInfo.IME_ACTION_SEARCH){
            search();
        }
        // Returning true marks every editor action as handled, not only search.
        return true;
    }

    private void search() {
        Util.hideSoftInput(et_search_key);
        // 单引号转义后再拼入查询条件
        List<MusicCenterSearchHistoryBean> seachHistory = fdb.findAllByWhere(MusicCenterSearchHistoryBean.class,
                "key='"+et_search_key.getText().toString().replace("'", "''")+"'");
        //搜索历史里面不存在这个搜索内容时保存
        if (seachHistory == null || seachHistory.size() == 0 && !et_search_key.getText().toString().equals("")) {
            MusicCenterSearchHistoryBean seachEntity = new MusicCenterSearchHistoryBean();
            seachEntity.setKey(et_search_key.getText().toString());
            fdb.save(seachEntity);
        }
        // Forcing showpager true makes every search build a new result fragment carrying the new
        // key, even when results already show.
        showpager = true;
        state = SHOW_PAGER;
        change(SHOW_PAGER);
        // After a search the cancel button shows again although text remains; the next keystroke
        // swaps the buttons back.
        showCancle(true);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void onBackPressed() {
        Util.hideSoftInput(et_search_key);
        super.onBackPressed();
    }

    private void showCancle(boolean isShow) {
        // Exactly one of cancel and search is visible; INVISIBLE keeps its layout space so the bar
        // does not shift.
        Util.setVisibility(tv_cancel, isShow ? View.VISIBLE : View.INVISIBLE);
        Util.setVisibility(tv_search, isShow ? View.INVISIBLE : View.VISIBLE);
    }


}
