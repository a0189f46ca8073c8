package lib.common.bean;

import android.content.Context;
import android.content.Intent;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A screen to open once the app has started, handed on from screen to screen under this class's
 * name: the class name of its activity and the extras it is started with.
 */
public class ForwardedExtra implements Serializable {

    String className;
    HashMap<String, Serializable> extras = new HashMap<String, Serializable>();

    public ForwardedExtra(String className) {
        this.className = className;
    }

    public ForwardedExtra putExtra(String name, Serializable value) {
        extras.put(name, value);
        return this;
    }

    public Intent getIntent(Context context) {
        Intent intent = new Intent().setClassName(context, className);
        for (Map.Entry<String, Serializable> extra : extras.entrySet())
            intent.putExtra(extra.getKey(), extra.getValue());
        return intent;
    }
}
