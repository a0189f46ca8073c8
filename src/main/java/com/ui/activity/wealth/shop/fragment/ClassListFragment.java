/*
 * Lists the child items of one business section passed in through the fragment arguments, and
 * returns the tapped child to the host BusinessClass activity through returnResult. Single-choice
 * mode marks the tapped row.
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
import com.model.SubItem;
import com.ui.activity.shop.BusinessClass;

import java.util.ArrayList;

public class ClassListFragment extends ListFragment {

    Section businessClass;
    ArrayList<SubItem> items = new ArrayList<>();

    public static ClassListFragment newInstance(Section businessClass) {
        Bundle args = new Bundle();
        // The section travels in the arguments, which the fragment manager keeps, so it is still
        // there when the fragment is recreated.
        args.putSerializable(Section.class.getName(), businessClass);
        ClassListFragment fragment = new ClassListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        businessClass = (Section) getArguments().getSerializable(Section.class
                .getName());
        // One row per entry of getChildren, each labelled by its toString.
        setListAdapter(new ArrayAdapter(getActivity(), R.layout.simple_list_item, businessClass.getChildren()));
        getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // Each child must be a SubItem and the host must be BusinessClass, or the casts below
        // throw ClassCastException.
        super.onListItemClick(l, v, position, id);
        ((BusinessClass) getActivity()).returnResult((SubItem) businessClass.getChildren().get
                (position));
    }
}
