package com.ui.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jlt.common.R;

/**
 * An icon over a label, with a number badge on the icon's corner that is hidden at 0. The layout
 * gives the icon as android:src and the label as android:text.
 */
public class IndexImageButton extends FrameLayout {

    static final String ANDROID = "http://schemas.android.com/apk/res/android";

    final TextView badge;

    public IndexImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER_HORIZONTAL);
        FrameLayout iconBox = new FrameLayout(context);
        ImageView icon = new ImageView(context);
        int src = attrs.getAttributeResourceValue(ANDROID, "src", 0);
        if (src != 0)
            icon.setImageResource(src);
        int pad = (int) (8 * density);
        icon.setPadding(pad, pad, pad, pad);
        iconBox.addView(icon);
        badge = new TextView(context);
        badge.setTextSize(10);
        badge.setTextColor(0xFFFFFFFF);
        badge.setGravity(Gravity.CENTER);
        badge.setMinWidth((int) (16 * density));
        badge.setPadding((int) (4 * density), 0, (int) (4 * density), 0);
        GradientDrawable round = new GradientDrawable();
        round.setCornerRadius(8 * density);
        round.setColor(getResources().getColor(R.color.widget_badge));
        badge.setBackground(round);
        badge.setVisibility(GONE);
        iconBox.addView(badge, new LayoutParams(LayoutParams.WRAP_CONTENT, (int) (16 * density), Gravity.TOP | Gravity.END));
        box.addView(iconBox);
        TextView label = new TextView(context);
        int text = attrs.getAttributeResourceValue(ANDROID, "text", 0);
        label.setText(text != 0 ? context.getText(text) : attrs.getAttributeValue(ANDROID, "text"));
        label.setTextSize(12);
        label.setTextColor(getResources().getColor(R.color.widget_text));
        box.addView(label);
        addView(box, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setNum(int num) {
        badge.setText(String.valueOf(num));
        badge.setVisibility(num > 0 ? VISIBLE : GONE);
    }
}
