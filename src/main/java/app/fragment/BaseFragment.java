package app.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.api.request.BaseRequest;

import core.Activity.BaseAppCompatFragmentActivity;

import java.util.ArrayList;
import java.util.List;

import net.http.base.ApiResponse;

/**
 * Base of the app's fragments: starts requests and hands their outcome to the fragment while it is
 * attached, and shows messages through its screen.
 */
public abstract class BaseFragment extends Fragment {

	boolean restored;
	final List<BaseRequest> pending = new ArrayList<BaseRequest>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		restored = savedInstanceState != null;
	}

	/** Whether the fragment was recreated from a saved state. */
	public boolean isRestored() {
		return restored;
	}

	/** Sends a request; the outcome goes to onRequestSuccess or onRequestError, or to the callback. */
	public void startRequest(ApiResponse request, final BaseAppCompatFragmentActivity.Presenter.Callback callback, int mode) {
		final BaseRequest r = (BaseRequest) request;
		pending.add(r);
		r.send(new BaseRequest.Listener() {
			@Override
			public void onSuccess(BaseRequest request) {
				pending.remove(request);
				if (callback != null)
					callback.onSuccess(request, request.getMessage());
				else if (isAdded())
					onRequestSuccess(request);
			}

			@Override
			public void onFailure(BaseRequest request, Throwable error) {
				pending.remove(request);
				if (callback != null)
					callback.onFailure(request, error);
				else if (isAdded())
					onRequestError(request, error);
			}
		});
	}

	/** Drops the outcome of the pending requests tagged with the given object. */
	public void cancelRequests(Object tag) {
		for (BaseRequest request : new ArrayList<BaseRequest>(pending))
			if (request.getTag() == tag) {
				request.cancel();
				pending.remove(request);
			}
	}

	public void onRequestSuccess(ApiResponse response) {
	}

	public void onRequestError(ApiResponse response, Throwable error) {
		if (getActivity() instanceof BaseAppCompatFragmentActivity)
			((BaseAppCompatFragmentActivity) getActivity()).showError(error);
	}

	/** A long toast; the flag tells a success from a warning, both show alike. */
	public void showToastResLong(int text, boolean success) {
		if (getActivity() != null)
			Toast.makeText(getActivity(), text, Toast.LENGTH_LONG).show();
	}
}
