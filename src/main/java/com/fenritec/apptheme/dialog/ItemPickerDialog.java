/*
 * Single-choice list dialog anchored to the bottom of the screen. The caller gives a title, the
 * items and the index to mark, and a tap records the new index, moves the adapter's mark, closes
 * the dialog and reports the position. The adapter is built in the constructor, so it exists
 * before onCreate binds it to the list view.
 */
package com.fenritec.apptheme.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenritec.apptheme.R;
import com.fenritec.apptheme.adapter.ItemPickerAdapter;

import java.util.List;

public class ItemPickerDialog extends Dialog implements AdapterView.OnItemClickListener {

    private String title;

    private List<String> list;

    private ItemPickerAdapter adapter;

    /**
     * Holds -1 when nothing is picked, otherwise the last tapped position, and stays readable
     * after the dialog closes.
     */
    private int selectIndex = -1;

    public int getSelectIndex() {
        return selectIndex;
    }

    private ItemPickerDialog.OnItemSelectListener itemSelectListener;

    public ItemPickerDialog(Context context, String title, List<String> list, int selectIndex,
                            ItemPickerDialog.OnItemSelectListener itemSelectListener) {
        super(context, R.style.appDialog);
        this.title = title;
        this.list = list;
        this.selectIndex = selectIndex;
        this.itemSelectListener = itemSelectListener;
        // The adapter is given the same list reference the caller passed in.
        adapter = new ItemPickerAdapter(this.list, selectIndex);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_itemlist);

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Full screen width with a fixed height from resources, anchored to the bottom edge.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height =  getContext().getResources().getDimensionPixelSize(R.dimen.x550);
        window.setAttributes(params);
        window.setGravity(Gravity.BOTTOM);

        TextView tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText(title);

        ListView listView = findViewById(R.id.listView);
        // An alpha of 125 out of 255 makes the grey divider about half transparent.
        listView.setDivider(new ColorDrawable(Color.argb(125, 171, 171, 171)));
        listView.setDividerHeight(getContext().getResources().getDimensionPixelSize(R.dimen.x1));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        selectIndex = position;
        // The mark is updated before dismissing, so showing this same dialog again displays the
        // new choice.
        adapter.setSelectIndex(position);
        adapter.notifyDataSetChanged();
        dismiss();
        if (itemSelectListener != null) {
            // view is the tapped row and position is its index in the list.
            itemSelectListener.onItemSelect(view, position);
        }
    }

    public interface OnItemSelectListener {
        void onItemSelect(View view, int position);
    }

}
