// Stand-in for LineControllerView of Tencent's chat UI kit (com.tencent.qcloud.ui, not served by
// any registry): one settings row, a name on the left, a content text on the right and, when the
// row can be opened (setCanNav), an arrow after it. Built in code, so it needs no resources.
package com.tencent.qcloud.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class LineControllerView extends LinearLayout {

    private final TextView name;
    private final TextView content;
    private final TextView arrow;

    public LineControllerView(Context context) {
        this(context, null);
    }

    public LineControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        name = new TextView(context);
        content = new TextView(context);
        content.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        arrow = new TextView(context);
        arrow.setText(">");
        arrow.setVisibility(View.GONE);
        addView(name, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(content, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(arrow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setName(String text) {
        name.setText(text);
    }

    public void setContent(String text) {
        content.setText(text);
    }

    public void setCanNav(boolean canNav) {
        arrow.setVisibility(canNav ? View.VISIBLE : View.GONE);
    }
}
