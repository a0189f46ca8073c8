/*
 * Builds the stepper in code from three styled TextViews. The click handlers find the buttons by
 * child index, so the order of the addView calls is fixed: 0 is "−", 1 the number, 2 "+". Every
 * step goes through change, which keeps num, the label and the listener in step.
 */
package com.ui.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jlt.common.R;

/**
 * A quantity stepper: "−", the number and "+". The number starts at 1 and does not go below 1;
 * a "−" at 1 reports the lower limit.
 */
public class AddAndSubView extends LinearLayout {

    /**
     * onNumChanged gets the new value after each step; onNumLimit(false) reports a "−" at the
     * lower limit.
     */
    public interface OnNumChangeListener {
        void onNumChanged(View view, int num);

        void onNumLimit(boolean isUpLimit);
    }

    int num = 1;
    final TextView numView;
    OnNumChangeListener listener;

    public AddAndSubView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        addView(button(context, "−"));
        // Made by button(), so the number shares the border and text style, with a wider minimum
        // width.
        numView = button(context, "1");
        numView.setMinWidth(dp(48));
        addView(numView);
        addView(button(context, "+"));
        getChildAt(0).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Also catches a num below 1; no change is made and only the listener hears of it.
                if (num <= 1) {
                    if (listener != null) {
                        listener.onNumLimit(false);
                    }
                } else {
                    change(num - 1);
                }
            }
        });
        getChildAt(2).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // This code sets no upper bound.
                change(num + 1);
            }
        });
    }

    TextView button(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(16);
        view.setTextColor(getResources().getColor(R.color.widget_text));
        view.setGravity(Gravity.CENTER);
        view.setMinWidth(dp(36));
        view.setPadding(dp(8), dp(4), dp(8), dp(4));
        GradientDrawable border = new GradientDrawable();
        border.setStroke(dp(1), getResources().getColor(R.color.widget_off));
        view.setBackground(border);
        return view;
    }

    int dp(int value) {
        // Rounds half up: at density 1.5, 36 becomes 54.5 and then 54.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    void change(int value) {
        // num is set before the listener runs, so getNum inside onNumChanged returns the new
        // value.
        num = value;
        numView.setText(String.valueOf(value));
        if (listener != null) {
            listener.onNumChanged(this, value);
        }
    }

    public int getNum() {
        return num;
    }

    /**
     * A null listener is allowed; steps then still update the number.
     */
    public void setOnNumChangeListener(OnNumChangeListener listener) {
        this.listener = listener;
    }
}
