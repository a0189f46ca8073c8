package v.Widget.library.Indicators;

import android.content.Context;

import com.ui.view.indicator.CirclePageIndicator;

/**
 * The page dots of a {@link v.Widget.library.SliderLayout}.
 */
public class PagerIndicator extends CirclePageIndicator {

    public enum IndicatorVisibility {
        Visible
    }

    public PagerIndicator(Context context) {
        super(context);
    }
}
