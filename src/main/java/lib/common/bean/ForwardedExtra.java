package lib.common.bean;

import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

/**
 * A screen to open once the app has started, handed on from screen to screen under this class's
 * name: the class name of its activity.
 */
public class ForwardedExtra implements Serializable {

    String className;

    public ForwardedExtra(String className) {
        this.className = className;
    }

    public Intent getIntent(Context context) {
        return new Intent().setClassName(context, className);
    }
}
