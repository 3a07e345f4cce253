/*
 * A horizontal row with a checkbox and a description text, whose checked state is kept in mChecked
 * and pushed to the checkbox. Clicks on the checkbox flip mChecked. Callers read the state through
 * getCheckStatus or isChecked, which also reflect whether the row is visible.
 */
package com.vivo.appstore.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.torviria.widget.selection.VCheckBox;
import com.vivo.appstore.R;
import com.vivo.appstore.utils.ResourceUtil;

public class SwitchLayout extends LinearLayout implements View.OnClickListener {

    public VCheckBox mCheckBox;
    private TextView mDescription;
    private boolean useThemeColor = false;
    /**
     * Defaults to true; the constructor overrides it from the styled attribute at index 2, whose
     * default is also true.
     */
    private boolean mChecked = true;

    public SwitchLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates the row layout into this view; the checkbox and text are looked up inside it
        // right after.
        View view = View.inflate(context, 2131493132, this);
        mCheckBox = view.findViewById(R.id.switch_check_box);
        mDescription = view.findViewById(R.id.tv_switch_state);
        mCheckBox.setOnClickListener(this);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SwitchLayout);
        // Attributes are read by index: 1 is the description, 2 the initial checked state and 0
        // whether to use the theme text colour.
        String descript = ta.getString(1);
        mChecked = ta.getBoolean(2, true);
        useThemeColor = ta.getBoolean(0, true);
        mDescription.setText(descript);

        // With useThemeColor the colour comes from a theme attribute, otherwise from a fixed
        // colour resource.
        int textColor = useThemeColor ? ResourceUtil.getThemeAttrValue(getContext(),
                R.attr.dialog_assisted_text_color) : context.getColor(2131100080);
        mDescription.setTextColor(textColor);
        ta.recycle();
        // Syncs the checkbox with the state read from the attributes.
        updateCheckState();
    }

    private void updateCheckState() {
        mCheckBox.setChecked(mChecked);
    }

    /**
     * 外部调用接口
     */
    public boolean isChecked() {
        // True only when the row is visible and checked; a hidden row reads as unchecked.
        return getCheckStatus() == 1 ? true : false;
    }

    /**
     * 获取switch的状态
     * @return 0关 1开 -1已隐藏
     */
    public int getCheckStatus() {
        // Any visibility of this view other than VISIBLE, including INVISIBLE, counts as hidden.
        if (getVisibility() != VISIBLE) {
            return -1;
        }
        return mChecked ? 1 : 0;
    }

    @Override
    public void onClick(View v) {
        // The state is flipped in this field and then written back to the checkbox, so mChecked
        // stays the source of truth.
        mChecked = !mChecked;
        updateCheckState();
    }

    /**
     * 设置文字描述
     */
    public void setSwitchDescriptionText(String descriptionText) {
        if (mDescription != null) {
            mDescription.setText(descriptionText);
        }
    }

    /**
     * 外部调用接口，设置开关是否打开，
     *
     * @param isFirstChecked true为打开，false为关闭
     */
    public void setSwitchFirstCheck(boolean isFirstChecked) {
        mChecked = isFirstChecked;
        updateCheckState();
    }
}
