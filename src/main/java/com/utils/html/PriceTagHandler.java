package com.utils.html;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.util.TypedValue;

/**
 * Supplies the pictures in money texts shown through Html.fromHtml: {@code <img src="name"/>}
 * names a drawable or mipmap resource, which is drawn as high as the text.
 */
public class PriceTagHandler implements Html.ImageGetter {

	final Context context;
	final int textSize;

	public PriceTagHandler(Context context) {
		this(context, 16);
	}

	public PriceTagHandler(Context context, int textSizeSp) {
		this.context = context;
		textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSizeSp,
				context.getResources().getDisplayMetrics());
	}

	@Override
	public Drawable getDrawable(String source) {
		Resources resources = context.getResources();
		int id = resources.getIdentifier(source, "drawable", context.getPackageName());
		if (id == 0)
			id = resources.getIdentifier(source, "mipmap", context.getPackageName());
		if (id == 0)
			return null;
		Drawable drawable = ContextCompat.getDrawable(context, id);
		int height = drawable.getIntrinsicHeight();
		int width = height > 0 ? drawable.getIntrinsicWidth() * textSize / height : textSize;
		drawable.setBounds(0, 0, width, textSize);
		return drawable;
	}
}
