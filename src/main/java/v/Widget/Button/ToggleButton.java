/*
 * Draws the switch itself from the on field, with a rounded track and a white knob. The click
 * listener and toggleOn/toggleOff all go through set, which stores the state, redraws, then tells
 * the listener. The listener is told even when the new state equals the old one.
 */
package v.Widget.Button;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.jlt.common.R;

/**
 * An on/off switch: a green track with the knob on the right when on, a grey track with the knob
 * on the left when off. A tap toggles it; toggleOn/toggleOff set it. Each change is reported.
 */
public class ToggleButton extends View {

    public interface ToggleListener {
        void onToggle(boolean on);
    }

    boolean on;
    ToggleListener listener;
    final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    final RectF track = new RectF();

    public ToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (on) {
                    toggleOff();
                } else {
                    toggleOn();
                }
            }
        });
    }

    public void setOnToggleChanged(ToggleListener listener) {
        this.listener = listener;
    }

    public void toggleOn() {
        set(true);
    }

    public void toggleOff() {
        set(false);
    }

    void set(boolean value) {
        on = value;
        invalidate();
        if (listener != null) {
            listener.onToggle(value);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Asks for 50 by 30 dp, which resolveSize keeps unless the parent fixes or limits the
        // size; at density 2 that is 100 by 60 pixels.
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A radius of half the height rounds the track's ends. The knob's radius is that less a
        // twelfth of the height, so at a height of 60 the knob has radius 25 and is centred 30
        // pixels from its end.
        float height = getHeight(), radius = height / 2, inset = height / 12;
        track.set(0, 0, getWidth(), height);
        paint.setColor(getResources().getColor(on ? R.color.widget_on : R.color.widget_off));
        // A disabled switch is drawn at 110 of 255 alpha.
        paint.setAlpha(isEnabled() ? 255 : 110);
        canvas.drawRoundRect(track, radius, radius, paint);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(on ? getWidth() - radius : radius, radius, radius - inset, paint);
    }
}
