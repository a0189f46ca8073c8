package share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * Shares a text and a link through the system share sheet.
 */
public class ShareManager {

	public interface ShareContent {
		String getTitle();

		String getText();

		String getUrl();

		UMImage getImage();
	}

	private static ShareManager instance;

	public static synchronized ShareManager getInstance() {
		if (instance == null)
			instance = new ShareManager();
		return instance;
	}

	/**
	 * Opens the share sheet with the title, the text and the link (the image is not sent); the
	 * listener hears SHARE_MEDIA.MORE once it is open, or an error when no app can share.
	 */
	public void share(Activity activity, ShareContent content, UMShareListener listener) {
		Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain")
				.putExtra(Intent.EXTRA_SUBJECT, content.getTitle())
				.putExtra(Intent.EXTRA_TEXT, content.getText() + "\n" + content.getUrl());
		try {
			activity.startActivity(Intent.createChooser(intent, content.getTitle()));
			listener.onResult(SHARE_MEDIA.MORE);
		} catch (ActivityNotFoundException e) {
			listener.onError(SHARE_MEDIA.MORE, e);
		}
	}
}
