/*
 * Searches question records of one subject by keyword through Engine. Matches are shown in a
 * RecyclerView, or an empty view is shown when nothing matches. Per-user search history lives in
 * CTStorage as one string joined with HISTORY_SEPARATOR; it is loaded into the history list on
 * start and rewritten on every search. Tapping a history entry fills the box and searches, and
 * tapping a result opens ActivityQuesDetail. After the first search the history list is hidden and
 * stays hidden for the life of this screen.
 */
package com.lormetec.partner.woxue.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lormetec.ctb.gen.Engine;
import com.lormetec.ctb.gen.QUESTIONSUBJECT;
import com.lormetec.ctb.gen.QuesInfoSimple;
import com.lormetec.partner.woxue.R;
import com.lormetec.partner.woxue.adapter.AdapterSearchHistory;
import com.lormetec.partner.woxue.adapter.SearchResultAdapter;
import com.lormetec.partner.woxue.storage.CTStorage;
import com.lormetec.partner.woxue.view.CommonEmptyView;
import com.lormetec.partner.woxue.view.EditTextClear;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * ActivitySearching
 * <p> [ 搜索：在主页当前科目（ActivityMain.SUB_ID，-1 为全部）里按关键字找错题；搜过的词按用户记下 ]</p>
 */
public class ActivitySearching extends BaseActivity {
    /** 搜索记录存成一个字符串，一行一条，新的在前 */
    private static final String HISTORY_SEPARATOR = "\n";

    private int mSubject;
    private EditTextClear et_search;
    private ListView lv_history;
    private RecyclerView rv_result;
    private CommonEmptyView common_empty_view;
    private AdapterSearchHistory mHistoryAdapter;
    private SearchResultAdapter mResultAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searching);
        // The subject comes from the caller's ActivityMain.SUB_ID extra, with
        // QUESTIONSUBJECT.TOTAL when the extra is absent.
        mSubject = getIntent().getIntExtra(ActivityMain.SUB_ID, QUESTIONSUBJECT.TOTAL);

        ((TextView) findViewById(R.id.tv_title)).setText(R.string.action_searching);
        findViewById(R.id.iv_nav).setOnClickListener(this);
        findViewById(R.id.bt_search).setOnClickListener(this);
        et_search = (EditTextClear) findViewById(R.id.et_search);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any editor action, not only the search key, starts a search, and returning true
                // consumes it.
                search(et_search.getText().toString());
                return true;
            }
        });

        lv_history = (ListView) findViewById(R.id.lv_history);
        mHistoryAdapter = new AdapterSearchHistory(this, loadHistory());
        lv_history.setAdapter(mHistoryAdapter);
        lv_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String keyWords = (String) mHistoryAdapter.getItem(position);
                et_search.setText(keyWords);
                search(keyWords);
            }
        });

        rv_result = (RecyclerView) findViewById(R.id.rv_result);
        rv_result.setLayoutManager(new LinearLayoutManager(this));
        mResultAdapter = new SearchResultAdapter(this);
        mResultAdapter.setOnAdapterItemClickListener(new SearchResultAdapter.OnAdapterItemClickListener() {
            @Override
            public void onItemClickListener(View view, int position, QuesInfoSimple quesInfoSimple) {
                ActivityQuesDetail.actionStart(ActivitySearching.this, quesInfoSimple.getUUID(),
                        quesInfoSimple.getIdentified());
            }

            // Long presses on results do nothing.
            @Override
            public void onItemLongClickListener(View view, int position, QuesInfoSimple quesInfoSimple) {
            }
        });
        rv_result.setAdapter(mResultAdapter);
        common_empty_view = (CommonEmptyView) findViewById(R.id.common_empty_view);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_nav:
                onBackPressed();
                break;
            case R.id.bt_search:
                search(et_search.getText().toString());
                break;
            default:
                break;
        }
    }

    private void search(String keyWords) {
        // Newlines become spaces before trimming, so a keyword can never contain the separator and
        // split into two history entries; for example, "a\nb" becomes "a b".
        keyWords = keyWords.replace(HISTORY_SEPARATOR, " ").trim();
        if (TextUtils.isEmpty(keyWords)) {
            // Blank input neither searches nor touches the history.
            return;
        }
        // History is saved before the query, so a search that finds nothing is still recorded.
        saveHistory(keyWords);

        ArrayList<QuesInfoSimple> res = Engine.getInstance().searchQuesRecords(mSubject, keyWords);
        mResultAdapter.setSearchData(res);
        lv_history.setVisibility(View.GONE);
        // Exactly one of the result list and the empty view ends up visible.
        rv_result.setVisibility(res.isEmpty() ? View.GONE : View.VISIBLE);
        common_empty_view.setVisibility(res.isEmpty() ? View.VISIBLE : View.GONE);
        common_empty_view.setResource(R.drawable.icon_null_ques_list, R.string.search_null);
    }

    private String[] loadHistory() {
        String history = CTStorage.getInstance(this).getSearchHistory(Engine.getCurrentUserId());
        // The empty check matters because "".split gives one empty element, which would show as a
        // blank entry.
        return TextUtils.isEmpty(history) ? new String[0] : history.split(HISTORY_SEPARATOR);
    }

    /**
     * 把这次的词放到最前，去掉之前相同的一条
     */
    private void saveHistory(String keyWords) {
        ArrayList<String> history = new ArrayList<>(Arrays.asList(loadHistory()));
        // remove drops the first equal entry. Every save removes before it inserts, so each
        // keyword appears at most once. For example, ["b","a"] searched with "a" becomes
        // ["a","b"].
        history.remove(keyWords);
        history.add(0, keyWords);
        // Keyed by the current user id, so each account reads and writes only its own history.
        CTStorage.getInstance(this).cacheSearchHistory(Engine.getCurrentUserId(), TextUtils.join(HISTORY_SEPARATOR, history));
        mHistoryAdapter.setSearchHistoryData(history.toArray(new String[0]));
    }
}
