/*
 * Footer row that shows how many updates are ignored and opens the ignored-apps list when tapped.
 * The constructor inflates the item layout into this view and registers the view as its own click
 * listener. setIgnoreNum updates the text, decides visibility and stores the count that a tap
 * passes on to the list screen.
 */
package com.vivo.appstore.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.appstore.R;
import com.vivo.appstore.activity.AppIgnoredListActivity;

/**
 * 忽略更新
 */
public class IgnoreUpdateFooter extends LinearLayout implements View.OnClickListener {
    private Context context;
    private TextView countText;

    private int ignoreNum;

    public IgnoreUpdateFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setBackgroundResource(R.drawable.white_bg_selector);
        setOnClickListener(this);
        initView();
    }

    private void initView() {
        // With attachToRoot true, the layout is added under this LinearLayout and the call returns
        // this view, so findViewById searches the inflated children.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_ignore_update, this, true);
        countText = itemView.findViewById(R.id.ignore_count);
    }

    public void setIgnoreNum(int num) {
        ignoreNum = num;
        // A count of zero or less hides the footer and leaves the old text unchanged; a count of 3
        // formats ignore_tip with 3 and shows the footer.
        if (num > 0) {
            countText.setText(getResources().getString(R.string.ignore_tip, num));
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // The list screen is started only when the constructing context is an Activity; with any
        // other context a tap does nothing.
        if (context instanceof Activity) {
            Intent intent = new Intent(v.getContext(), AppIgnoredListActivity.class);
            intent.putExtra("ignore_num", ignoreNum);
            ((Activity) context).startActivity(intent);
        }
    }
}
