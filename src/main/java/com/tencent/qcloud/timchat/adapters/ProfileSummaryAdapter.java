/*
 * Binds ImCacheData items to list rows, each showing an avatar, a display name and a description
 * that can be hidden. getView either reuses a recycled row, taking its ViewHolder from the view
 * tag, or inflates the layout id given to the constructor and caches its three child views in a
 * new holder. It then fills the holder from the item at that position. Names are resolved with
 * whatever groupId holds when the row is bound, which is null until setGroupId is called.
 */
package com.tencent.qcloud.timchat.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenritec.app.widget.CircleImageView;
import com.fenritec.appglide.GlideImgLoader;
import com.fenritec.cim.R;
import com.fenritec.cim.entity.ImCacheData;

import java.util.List;

public class ProfileSummaryAdapter extends ArrayAdapter<ImCacheData> {
    private int resourceId;

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    private Long groupId;

    public ProfileSummaryAdapter(Context context, int textViewResourceId, List<ImCacheData> objects) {
        super(context, textViewResourceId, objects);
        // Kept so that getView can inflate the same layout that was passed to ArrayAdapter.
        resourceId = textViewResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already carries its ViewHolder as its tag, so the child views are not
        // looked up again.
        if (convertView != null) {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        } else {
            view = LayoutInflater.from(getContext()).inflate(resourceId, null);
            viewHolder = new ViewHolder();
            viewHolder.avatar = (CircleImageView) view
                    .findViewById(R.id.avatar);
            viewHolder.name = view
                    .findViewById(R.id.name);
            viewHolder.des = view
                    .findViewById(R.id.description);
            view.setTag(viewHolder);
        }
        ImCacheData data = getItem(position);
        GlideImgLoader.getDefault().loadCircleImage(data.getAvatarUrl(), viewHolder.avatar);
        viewHolder.name.setText(data.getShowName(groupId));
        String description = data.getDescription();
        // An empty or null description hides the view with GONE so the row closes up. The else
        // branch must set VISIBLE again because a recycled row may have been hidden for an earlier
        // item.
        if (TextUtils.isEmpty(description)) {
            viewHolder.des.setVisibility(View.GONE);
        } else {
            viewHolder.des.setVisibility(View.VISIBLE);
            viewHolder.des.setText(description);
        }
        return view;
    }

    public class ViewHolder {
        public ImageView avatar;
        public TextView name;
        public TextView des;
    }

    private View view;
    private ViewHolder viewHolder;
}
