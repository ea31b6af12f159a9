/*
 * Binds ActionMenuBean items into item_shopmenu rows and handles row taps itself, just as the
 * main-menu adapter does: getView records each row's position in its Holder, and onClick uses that
 * position to log a Umeng event and open the item's intentBean through ActivityTool.
 */
package com.fenritec.app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenritec.app.R;
import com.fenritec.app.bean.ActionMenuBean;
import com.fenritec.app.loader.ImgLoader;
import com.fenritec.app.manger.ActivityTool;
import com.fenritec.cim.utils.PinyinUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class ShopMenuAdapter extends BaseAdapter implements View.OnClickListener {

    private List<ActionMenuBean> list;
    /**
     * Prefix for the analytics event ids built in onClick.
     */
    private String suffix;

    public ShopMenuAdapter(String suffix, List<ActionMenuBean> list) {
        this.suffix = suffix;
        this.list = list;
    }

    public void setList(List<ActionMenuBean> list) {
        // Swaps the list reference rather than copying it, then asks the view to rebind, so later
        // taps index into the new list.
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Zero rows for a null list keeps the view from asking for any position.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        Holder holder;
        if (convertView == null) {
            // The listener and Holder are set only here, on first inflation; reused views carry
            // both.
            convertView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_shopmenu, null, false);
            holder = new Holder(convertView);
            convertView.setTag(holder);
            convertView.setOnClickListener(this);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Reset on each bind so a recycled row always points at the item it now shows.
        holder.bindIndex = i;
        ActionMenuBean actionMenuBean = list.get(i);
        //绑定值
        holder.textView.setText(actionMenuBean.title);
        ImgLoader.getInstance().loadImageByObj(actionMenuBean.imageObj, holder.imageView);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        Holder holder = (Holder) v.getTag();
        // The list is read at tap time, so the stored index resolves against whatever list setList
        // installed last.
        ActionMenuBean actionMenuBean = list.get(holder.bindIndex);
        String pinyin = PinyinUtils.getPingYin(actionMenuBean.title);
        // For suffix "shop" and converted title "abc" the event id sent is "shop-abc".
        MobclickAgent.onEvent(v.getContext(), suffix+ "-" + pinyin);
        ActivityTool.getInstance().turnToActivity(v.getContext(), actionMenuBean.intentBean);
    }

    static final class Holder {
        private ImageView imageView;
        private TextView textView;
        private int bindIndex;

        public Holder(View rootView) {
            // The image view id is resolved from com.fenritec.web.R, the text id from com.fenritec.app.R.
            this.imageView = (ImageView) rootView.findViewById(com.fenritec.web.R.id.image);
            this.textView = (TextView) rootView.findViewById(R.id.text);
        }
    }
}
