/*
 * Shows the stored Cart's items in a ViewPager whose height is set to the measured height of one
 * item layout, with a CirclePageIndicator, plus an "open" panel shown when there is no user or no
 * item. The root view is inflated once and kept; onDestroyView detaches it so the next
 * onCreateView can hand back the same view. reloadUser and onEvent read the Cart from
 * MyApplication and then call updateOpenView and refreshPager. currentPage is kept by
 * PageIndexListener and pulled back into range whenever the item count shrinks.
 */
package com.ui.fragment;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import app.MyApplication;
import app.fragment.BaseFragment;

import com.model.Cart;
import com.model.Settings;
import com.model.UserInfoBase;
import com.jlt.common.R;
import com.ui.adapter.ContentStatePagerAdapter;
import com.ui.activity.IBrower;
import com.ui.activity.Login;
import com.ui.activity.wealth.OpenExplain;
import com.ui.view.indicator.CirclePageIndicator;

import java.util.ArrayList;

public class WealthFragment extends BaseFragment implements View.OnClickListener {

    ScrollView scrollView;
    View openView;
    ViewPager pager;
    ContentStatePagerAdapter wealthAdapter;
    CirclePageIndicator pageIndicator;

    /**
     * Cached pixel height for the pager; 0 means refreshPager must measure an item again, and
     * events 0, 1 and 7 reset it to 0.
     */
    int pageHeight;
    View rootView;

    Cart user;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Reuses the kept root so the pager and its state survive view recreation.
        if (rootView == null) rootView = inflater.inflate(R.layout.fragment_wealth, container, false);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (rootView != null) {
            // Detaching the root lets it be added to a new container later; a view that still has
            // a parent cannot be added again.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            parent.removeView(rootView);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pager = (ViewPager) view.findViewById(R.id.pager_shop);
        pageIndicator = (CirclePageIndicator) getView().findViewById(R.id.indicator_shop);
        scrollView = (ScrollView) view.findViewById(R.id.scroll_view);
        openView = view.findViewById(R.id.open);

        openView.findViewById(R.id.button1).setOnClickListener(this);
        openView.findViewById(R.id.button4).setOnClickListener(this);
        view.findViewById(R.id.button0_1).setOnClickListener(this);

        // First fill from whatever Cart is stored when the view appears.
        reloadUser();
    }

    /**
     * Each event re-reads the user from MyApplication. Event 0 remeasures and reloads. Event 1
     * sets currentPage to the item count so refreshPager's clamp lands on the last page: with 4
     * items, 4 becomes 3. Event 7 resets the view and scrolls to the top. Only events 0 and 1
     * reach the code after the switch.
     */
    public void onEvent(int event, UserInfoBase data, Object... extra) {
        user = (Cart) MyApplication.getInstance().get(Cart.class.getName());
        switch (event) {
            case 0:
                pageHeight = 0;
                reloadUser();
                break;
            case 1:
                pageHeight = 0;
                currentPage = user.getItems().size();
                refreshPager();
                break;
            case 2:
                Settings setting = (Settings) data;
                return;
            case 7:
                pageHeight = 0;
                resetView();
                scrollView.scrollTo(0, 0);
                return;
            default:
                return;
        }
        updateOpenView();
        // Stores the re-read user back under the same key, so later reads in reloadUser see it.
        MyApplication.getInstance().put(Cart.class.getName(), user);
    }

    void updateOpenView() {
        // With no user the open panel shows; the pager height is left as it was.
        if (user == null) openView.setVisibility(View.VISIBLE);//user not logged in
        else {
            //user logged in
            getView().findViewById(R.id.button0_1).setVisibility(user.getItems().size() != 0 ? View.GONE : View.VISIBLE);
            openView.setVisibility(user.getItems().size() != 0 ? View.GONE : View.VISIBLE);
            if (user.getItems().size() == 0) {
                ViewGroup.LayoutParams params = pager.getLayoutParams();
                params.height = 0;
                pager.setLayoutParams(params);
            }
        }
    }

    /**
     * Empties the adapter, collapses the pager, re-binds the indicator, removes the pager listener
     * and sets currentPage back to 0; user itself is left unchanged.
     */
    void resetView() {
        openView.setVisibility(View.VISIBLE);
        if (wealthAdapter != null) {
            wealthAdapter.setItems(new ArrayList());
        }
        ViewGroup.LayoutParams params = pager.getLayoutParams();
        params.height = 0;
        pager.setLayoutParams(params);
        pageIndicator.setViewPager(pager);
        pager.setOnPageChangeListener(null);
        currentPage = 0;
    }

    public void reloadUser() {
        Object data = MyApplication.getInstance().get(Cart.class.getName());
        // If nothing of type Cart is stored, user keeps its previous value, which may be null.
        if (data instanceof Cart) user = (Cart) data;
        updateOpenView();
        refreshPager();
    }

    int currentPage;

    /**
     * lp.height is WRAP_CONTENT, a negative constant, so the else branch always runs and height is
     * measured UNSPECIFIED. getMeasuredHeight then gives the item's natural height.
     */
    private void measureView(View child) {
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        int childWidthSpec = ViewGroup.getChildMeasureSpec(0,
                0, lp.width);
        int lpHeight = lp.height;
        int childHeightSpec;
        if (lpHeight > 0) {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(lpHeight, View.MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }


    @Override
    public void onClick(View v) {
        // button4 opens the browser without a login check; every other button below needs a user
        // and otherwise goes to Login.
        if (v.getId() == R.id.button4) {
            startActivity(new Intent(getActivity(), IBrower.class).putExtra(IBrower.class.getSimpleName(), 31));
            return;
        }
        if (!((com.ui.activity.BaseActivity) getActivity()).hasUserInfo()) {
            startActivity(new Intent(getActivity(), Login.class).putExtra(Login.class.getName(), 1));
            return;
        }
        switch (v.getId()) {
            case R.id.button1:
            case R.id.button0_1:
                // button1 in the open panel and button0_1 lead to the same screen with the same
                // extra.
                startActivity(new Intent(getActivity(), OpenExplain.class).putExtra(OpenExplain.class.getName(), 1));
                break;
        }
    }

    void refreshPager() {
        // The adapter is cleared first, so its old items drop even when user is null and the
        // method returns next.
        if (wealthAdapter != null) {
            wealthAdapter.setItems(new ArrayList());
        }
        if (user == null) return;
        if (wealthAdapter == null) {
            // The adapter is created once and then reused by every later refresh.
            wealthAdapter = new ContentStatePagerAdapter(getChildFragmentManager(), 1);
        }

        wealthAdapter.setItems(user.getItems());

        // With no items the pager gets no height or adapter here; updateOpenView has already
        // collapsed it.
        if (wealthAdapter.getCount() == 0) return;

        // Measuring happens only when pageHeight is 0, so repeated refreshes reuse the cached
        // height.
        if (pageHeight == 0) {
            View item = View.inflate(getActivity(), R.layout.item_wealth_shop, null);
            measureView(item);
            pageHeight = item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = pager.getLayoutParams();
        params.height = pageHeight;
        pager.setLayoutParams(params);
        pager.setAdapter(wealthAdapter);

        pageIndicator.setViewPager(pager);
        // step the saved page back into range
        while (currentPage >= wealthAdapter.getCount()) {
            currentPage--;
        }
        pager.setCurrentItem(currentPage);
        // The listener is set on the indicator rather than the pager; currentPage follows
        // selections delivered through it.
        pageIndicator.setOnPageChangeListener(new PageIndexListener(pager));
    }

    class PageIndexListener implements ViewPager.OnPageChangeListener {
        ViewPager pager;

        @TargetApi(11)
        public PageIndexListener(ViewPager pager) {
            this.pager = pager;
        }

        @TargetApi(11)
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Only records the position when the pager's id is pager_shop, which is the id of the
            // pager bound in onViewCreated.
            switch (pager.getId()) {
                case R.id.pager_shop:
                    currentPage = position;
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
}
