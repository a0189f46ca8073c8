package v.Widget.library.SliderTypes;

import android.content.Context;
import android.view.View;

/**
 * One page of a {@link v.Widget.library.SliderLayout}: an image given by its URL, and a listener
 * for a tap on it.
 */
public abstract class BaseSliderView {

    public interface OnSliderClickListener {
        void onSliderClick(BaseSliderView slider);
    }

    protected final Context context;
    protected String url;
    OnSliderClickListener listener;

    protected BaseSliderView(Context context) {
        this.context = context;
    }

    public void image(String url) {
        this.url = url;
    }

    public void setOnSliderClickListener(OnSliderClickListener listener) {
        this.listener = listener;
    }

    /** Makes the page's view; the slider asks each time the page comes into its reach. */
    public abstract View getView();

    /** Lets a tap on the view reach the listener. */
    protected void bindClick(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSliderClick(BaseSliderView.this);
                }
            }
        });
    }
}
