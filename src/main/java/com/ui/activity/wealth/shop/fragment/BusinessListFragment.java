/*
 * Lists the top-level business sections held by the host BusinessClass activity and hands the
 * tapped one back to it through showDetail, which decides what follows.
 */
package com.ui.activity.wealth.shop.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.jlt.common.R;
import com.model.Section;
import com.ui.activity.shop.BusinessClass;

import java.util.List;

public class BusinessListFragment extends ListFragment {

    List<Section> businessList;

    public static BusinessListFragment newInstance() {
        Bundle args = new Bundle();
        BusinessListFragment fragment = new BusinessListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The host must be BusinessClass or this cast throws ClassCastException. The same list is
        // kept, so a tapped position indexes it directly.
        businessList = ((BusinessClass) getActivity()).getBusinessList();
        // ArrayAdapter labels each row with the section's toString.
        setListAdapter(new ArrayAdapter(getActivity(), R.layout.simple_list_item, businessList));
        getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        ((BusinessClass) getActivity()).showDetail(businessList.get(position));
    }
}
