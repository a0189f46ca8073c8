package core.Activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import app.Activity.ActivityRef;
import app.MyApplication;

import com.api.request.BaseRequest;
import com.jlt.common.R;

import net.http.base.ApiResponse;

import org.cj.exception.ApiException;
import org.cj.exception.NetworkException;

/**
 * Base of every screen: puts the screen's layout under the title bar, starts requests and hands
 * their outcome to the screen, and shows messages.
 */
public abstract class BaseAppCompatFragmentActivity extends AppCompatActivity implements ActivityRef {

	final Presenter presenter = new Presenter();
	ProgressDialog loading;
	int loadingCount;

	/** Hands a request's outcome to code other than the screen's own callbacks. */
	public class Presenter {

		public class Callback {
			final ApiResponse request;

			public Callback(ApiResponse request) {
				this.request = request;
			}

			public void onSuccess(ApiResponse response, String msg) {
			}

			public void onFailure(ApiResponse response, Throwable e) {
				showError(e);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		int layout = getLayoutResId();
		if (layout != 0) { // 0: the screen sets its own content
			LinearLayout root = new LinearLayout(this);
			root.setOrientation(LinearLayout.VERTICAL);
			getLayoutInflater().inflate(R.layout.base_toolbar, root);
			View content = getLayoutInflater().inflate(layout, root, false);
			root.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
			setContentView(root);
			setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
			getSupportActionBar().setDisplayShowTitleEnabled(false);
			if (getTitleResId() > 0)
				setTitle(getTitleResId());
			if (showBackButton())
				setToolbarIconAndTitle(R.mipmap.back_nor, -1);
		}
		initView(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		MyApplication.getInstance().removeActivity(this);
		if (loading != null)
			loading.dismiss();
		super.onDestroy();
	}

	/** The screen's layout, shown under the title bar: by default an empty vertical container. */
	public int getLayoutResId() {
		return R.layout.base_content;
	}

	/** The title's text, 0 for none. */
	public int getTitleResId() {
		return 0;
	}

	/**
	 * Builds the screen once its layout is set. The title is set here again, for a screen whose
	 * title depends on what it reads before calling this.
	 */
	public void initView(Bundle savedInstanceState) {
		if (getLayoutResId() != 0 && getTitleResId() > 0)
			setTitle(getTitleResId());
	}

	/** Whether a request started with mode 0 shows a progress dialog until it is answered. */
	public boolean shouldShowLoading() {
		return false;
	}

	public boolean showBackButton() {
		return false;
	}

	public boolean canLoadData() {
		return true;
	}

	public void loadData() {
	}

	/** A message handed to the screen from outside a request. */
	public void onMessage(Object message) {
	}

	/** Sets the title bar's button icon (it goes back) and, unless -1, its title. */
	public void setToolbarIconAndTitle(int icon, int title) {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setNavigationIcon(icon);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		if (title != -1)
			setTitle(title);
	}

	public void exitActivity() {
		finish();
	}

	public Presenter getPresenter() {
		return presenter;
	}

	/**
	 * Sends a request. Its outcome goes to the callback if one is given, else to onRequestSuccess or
	 * onRequestError. Mode 0 shows a progress dialog where the screen wants one; -1 is silent.
	 */
	public void startRequest(ApiResponse request, final Presenter.Callback callback, int mode) {
		final boolean showsLoading = mode == 0 && shouldShowLoading();
		if (showsLoading) {
			if (loading == null)
				loading = ProgressDialog.show(this, null, getString(R.string.loading), true, true);
			loadingCount++;
		}
		((BaseRequest) request).send(new BaseRequest.Listener() {
			@Override
			public void onSuccess(BaseRequest r) {
				if (done(showsLoading))
					return;
				if (callback != null)
					callback.onSuccess(r, r.getMessage());
				else
					onRequestSuccess((ApiResponse) r);
			}

			@Override
			public void onFailure(BaseRequest r, Throwable error) {
				if (done(showsLoading))
					return;
				if (callback != null)
					callback.onFailure(r, error);
				else
					onRequestError((ApiResponse) r, error);
			}
		});
	}

	/** Ends a request's progress dialog; true when the screen is gone and wants no outcome. */
	boolean done(boolean showsLoading) {
		if (showsLoading && --loadingCount == 0 && loading != null) {
			loading.dismiss();
			loading = null;
		}
		return isDestroyed();
	}

	public void onRequestSuccess(ApiResponse response) {
		if (response instanceof BaseRequest)
			onRequestSuccess((BaseRequest) response);
	}

	/** Overridden by screens that take the request type; it calls nothing back. */
	public void onRequestSuccess(BaseRequest request) {
	}

	public void onRequestError(ApiResponse response, Throwable error) {
		showError(error);
		if (response instanceof BaseRequest)
			onRequestError((BaseRequest) response, error);
	}

	/** Overridden by screens that take the request type; it calls nothing back. */
	public void onRequestError(BaseRequest request, Throwable error) {
	}

	/** Shows why a request failed: the server's message, or that the server can't be reached. */
	public void showError(Throwable error) {
		if (error instanceof ApiException && error.getMessage() != null)
			showToast(error.getMessage());
		else if (error instanceof NetworkException)
			showToastRes(R.string.no_internet);
	}

	public void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	public void showToastRes(int text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	/** A long toast; the flag tells a success from a warning, both show alike. */
	public void showToastLong(String text, boolean success) {
		Toast.makeText(this, text, Toast.LENGTH_LONG).show();
	}

	public void showToastResLong(int text, boolean success) {
		Toast.makeText(this, text, Toast.LENGTH_LONG).show();
	}
}
