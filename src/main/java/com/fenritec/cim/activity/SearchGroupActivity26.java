/*
 * Searches for chat groups by text and lists the matches. Pressing Enter in the input clears the
 * shown list. If the text is non-empty and a current websocket client exists, it sends a group
 * search keyed by that client's platform and user id. A successful response caches each group
 * through the client manager and fills the list that backs the adapter. Tapping a row opens that
 * group's profile, and the no-result label is updated 300 ms after each refresh by one posted
 * runnable.
 */
package com.fenritec.cim.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenritec.appremote.bean.BaseListBean;
import com.fenritec.appremote.network.Caller;
import com.fenritec.appremote.network.HttpCreater;
import com.fenritec.appremote.network.HttpRunnable;
import com.fenritec.appremote.network.NetReq;
import com.fenritec.cim.R;
import com.fenritec.cim.api.ApiService;
import com.fenritec.cim.base.BaseImActivity;
import com.fenritec.cim.entity.IMGroupInfoBean;
import com.fenritec.cim.entity.ImCacheData;
import com.fenritec.cim.imcore.CimClientManager;
import com.fenritec.cim.imcore.CimWebSocketClient;
import com.fenritec.lib.Utils;
import com.tencent.qcloud.timchat.adapters.ProfileSummaryAdapter;

import java.util.ArrayList;
import java.util.List;

public class SearchGroupActivity26 extends BaseImActivity implements
        View.OnKeyListener, Caller {

    private final String TAG = "SearchGroupActivity";

    private EditText searchInput;
    private TextView tvNoResult;
    private ListView listView;
    private ProfileSummaryAdapter adapter;
    /**
     * Backing list shared by the adapter, the row click handler and the refresh runnable; it is
     * changed in place so the adapter always sees the same instance.
     */
    private List<ImCacheData> list = new ArrayList<>();
    /**
     * Handle of the newest search; onNetSuccess compares by identity, so responses to older
     * searches are ignored.
     */
    private HttpRunnable searchGroupRunnable;

    @Override
    public int getLayoutId() {
        return R.layout.activity_search_group;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        getTitleLayout().setTitle("搜索群组");
        searchInput = (EditText) findViewById(R.id.inputSearch);
        tvNoResult = (TextView) findViewById(R.id.noResult);
        listView = (ListView) findViewById(R.id.list);
        //搜索到的群列表
        adapter = new ProfileSummaryAdapter(this, R.layout.item_profile_summary, list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The row position indexes the backing list directly to get the group's chat id.
                Long groupId = list.get(i).getChatId();
                GroupProfileActivity265.Companion.go(SearchGroupActivity26.this, groupId);
            }
        });
        ((TextView) findViewById(R.id.cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        searchInput.setOnKeyListener(this);
    }

    @Override
    public boolean onKey(View view, int i, KeyEvent keyEvent) {
        // Only the key-up of Enter triggers a search, so one press sends one request; any other
        // event returns false and the EditText handles it as usual.
        switch (keyEvent.getAction()) {
            case KeyEvent.ACTION_UP:
                break;
            default:
                return false;
        }
        switch (i) {
            case KeyEvent.KEYCODE_ENTER:
                break;
            default:
                return false;
        }
        // Old results are cleared before the input is checked, so an empty input or a missing
        // client still leaves an empty list and consumes the key.
        list.clear();
        adapter.notifyDataSetChanged();
        String inputText = searchInput.getText().toString();
        if (inputText.equals("")) {
            return true;
        }
        CimWebSocketClient cimClient = CimClientManager.getInstance().getCurrWebSocketClient();
        if (cimClient == null) {
            return true;
        }
        // The returned runnable replaces any earlier handle, so only the newest Enter press's
        // response is applied.
        searchGroupRunnable = HttpCreater.getInstance()
                .createDefault(this, true, true, true, ApiService.class)
                .searchGroup(cimClient.getPlatform(), cimClient.getUserId(), inputText, false).exec(this);
        return true;
    }

    @Override
    public void onNetSuccess(HttpRunnable runnable, NetReq netReq, Object o) {
        if (runnable == searchGroupRunnable) {
            list.clear();
            // The response object is cast to a list bean of group info without a check.
            BaseListBean<IMGroupInfoBean> result = (BaseListBean) o;
            if (Utils.isEmpty(result.data)) {
                refresh();
            } else {
                for (IMGroupInfoBean bean : result.data) {
                    // Null entries and entries without an id are skipped. Each kept group is
                    // cached, and the returned cache entry, not the raw bean, is added.
                    if (bean == null) continue;
                    if (bean.getId() == null) continue;
                    ImCacheData imCacheData = CimClientManager.getInstance()
                            .putCIMGroupEntity(bean.getId(), bean);
                    list.add(imCacheData);
                }
                refresh();
            }
        }
    }

    @Override
    public void onNetError(HttpRunnable runnable, NetReq netReq, Exception e) {

    }


    /**
     * The adapter is notified at once, but the label update is debounced. Removing the pending
     * callback before posting means that, for rapid refreshes, the label changes only once, 300 ms
     * after the last.
     */
    private void refresh() {
        adapter.notifyDataSetChanged();
        if (getWindow() == null) {
            return;
        }
        View decor = getWindow().getDecorView();
        if (decor == null) {
            return;
        }
        decor.removeCallbacks(refreshRunnable);
        decor.postDelayed(refreshRunnable, 300L);
    }

    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            // The label is visible exactly when the list is empty at run time; a second notify
            // happens only when rows exist.
            tvNoResult.setVisibility((list.isEmpty()) ? View.VISIBLE : View.GONE);
            if (Utils.isEmpty(list)) {
                return;
            }
            adapter.notifyDataSetChanged();
        }
    };
}
