/*
 * Shows the user's friends as a selectable list and returns the chat ids of the ticked ones to the
 * caller. Friends whose ids appear in an optional "selected" string-list extra are left out.
 * Selection state is kept in each ImCacheData's isSelected flag. The title's confirm button
 * gathers those flags into a result intent, and onDestroy clears them.
 */
package com.fenritec.cim.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.fenritec.apploadlist.AdapterListKt;
import com.fenritec.apploadlist.tools.SpacesItemDecoration;
import com.fenritec.cim.R;
import com.fenritec.cim.base.BaseImActivity;
import com.fenritec.cim.entity.ImCacheData;
import com.fenritec.cim.holder.FriendChoiceHolder;
import com.fenritec.cim.imcore.CimClientManager;

import java.util.ArrayList;
import java.util.List;

public class ChooseFriendActivity extends BaseImActivity {
    // Subclassed raw: in a Java subclass of AdapterListKt<ImCacheData>, javac does not take the
    // Kotlin contains/indexOf/lastIndexOf/remove(T) as List's (Object) ones.
    AdapterListKt<ImCacheData> adapterListKt = new AdapterListKt() {
        @Override
        public void bindDataHolder(RecyclerView.ViewHolder holder, int position) {
            ((FriendChoiceHolder) holder).bindData(position, (ImCacheData) getInnerList().get(position));
        }

        @Override
        public RecyclerView.ViewHolder createDataViewHolder(ViewGroup parent, int viewType) {
            return new FriendChoiceHolder(parent);
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_choose_friend;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        getTitleLayout().setTitle("选择联系人");
        getTitleLayout().setRightText("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty selection shows a toast and keeps the screen open; otherwise the ids go
                // back under "select" with RESULT_OK.
                ArrayList<String> result = getSelectIds();
                if (result.size() == 0) {
                    CimClientManager.getInstance().showToast(R.string.choose_need_one);
                    return;
                }
                Intent intent = new Intent();
                intent.putStringArrayListExtra("select", result);
                setResult(RESULT_OK, intent);
                finish();
            }

        });
        adapterListKt.setShouldUseAnimator(false);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setAdapter(adapterListKt);
        LinearLayoutManager layoutManager  = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        recyclerView.addItemDecoration(new SpacesItemDecoration(false, (int) getResources().getDimensionPixelSize(R.dimen.x10),0));

        recyclerView.setLayoutManager(layoutManager);

        showAllUser();
    }


    private RecyclerView recyclerView;

    private void showAllUser() {
        // Ids in "selected" are compared against the string form of getChatId, so a friend with
        // chat id 42 is skipped when the list holds "42"; without the extra, every friend is
        // shown.
        ArrayList<String> selected = getIntent().getStringArrayListExtra("selected");
        List<ImCacheData> allUsers = CimClientManager.getInstance().getFriends();
        for (ImCacheData item : allUsers) {
            if (selected != null && selected.indexOf(item.getChatId() + "") >= 0)continue;
            adapterListKt.getInnerList().add(item);
        }
        adapterListKt.notifyDataSetChanged();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Selection lives on the item objects themselves, so the flag of every listed item is
        // cleared here; friends hidden by the "selected" extra are not in the adapter and are left
        // untouched.
        for (ImCacheData item : adapterListKt) {
            item.isSelected = false;
        }
    }

    /**
     * Walks the adapter in display order and returns the chat ids of flagged items as strings, the
     * form the confirm button sends back.
     */
    private ArrayList<String> getSelectIds() {
        ArrayList<String> result = new ArrayList<>();
        for (ImCacheData item : adapterListKt) {
            if (item.isSelected) result.add(item.getChatId() + "");
        }
        return result;
    }
}
