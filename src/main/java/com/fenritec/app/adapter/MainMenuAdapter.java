/*
 * Shows ActionMenuBean items as rows of title and image and handles taps itself: getView stores
 * each row's position in its Holder, and onClick reads that position back to log a Umeng event and
 * pass the item's intentBean to ActivityTool.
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

public class MainMenuAdapter extends BaseAdapter implements View.OnClickListener {

    private List<ActionMenuBean> list;
    /**
     * Prefix of every analytics event id this adapter sends; onClick joins it to the converted
     * title with a hyphen.
     */
    private String suffix;


    public MainMenuAdapter(String suffix, List<ActionMenuBean> list) {
        this.suffix = suffix;
        this.list = list;
    }

    public void setList(List<ActionMenuBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so the view never asks getItem or getView for a position
        // in that case.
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
            // Inflated with no parent, so layout attributes on the item layout's root are not
            // resolved against the list at this point.
            convertView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_mainmenu, null, false);
            holder = new Holder(convertView);
            convertView.setTag(holder);
            // The listener is attached only when a row is created; recycled rows keep it, which is
            // why the position has to live in the Holder.
            convertView.setOnClickListener(this);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Overwritten on every bind, so a recycled row that moves from position 3 to position 8
        // reports 8 when tapped.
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
        ActionMenuBean actionMenuBean = list.get(holder.bindIndex);
        String pinyin = PinyinUtils.getPingYin(actionMenuBean.title);
        // The event id is suffix, a hyphen, then the converted title; for suffix "main" and
        // converted text "abc" the id is "main-abc".
        MobclickAgent.onEvent(v.getContext(),suffix+ "-" + pinyin);
        ActivityTool.getInstance().turnToActivity(v.getContext(), actionMenuBean.intentBean);
    }

    static final class Holder {
        private ImageView imageView;
        private TextView textView;
        private int bindIndex;

        public Holder(View rootView) {
            // The image id comes from the com.fenritec.web resource class while the text id comes from
            // this app's R.
            this.imageView = (ImageView) rootView.findViewById(com.fenritec.web.R.id.image);
            this.textView = (TextView) rootView.findViewById(R.id.text);
        }
    }


}
