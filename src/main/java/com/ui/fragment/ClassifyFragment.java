/*
 * Shows a two-level category browser: a list of top-level sections and a grid of the selected
 * section's children, both read from LocalCache rather than requested. Selecting a section
 * highlights it and swaps the grid to its children, and tapping a child opens the goods search for
 * it. loadCategories fills both views and selects the first section's children by default. It runs
 * from onViewCreated, and again on resume or when the fragment is shown while needReload is set.
 */
package com.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import app.fragment.BaseFragment;

import com.jlt.common.R;
import com.model.Section;
import com.model.SubItem;
import com.storage.LocalCache;
import com.ui.activity.Message.MyMessage;
import com.ui.activity.Scaner;
import com.ui.activity.good.GoodsQuery;
import com.ui.adapter.ClassifyAdapter;
import com.ui.adapter.ClassifyGridAdapter;

import java.util.ArrayList;
import java.util.List;

public class ClassifyFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Replaced as a whole by loadCategories with the list read from LocalCache.
     */
    List<Section> parentList = new ArrayList<>();
    /**
     * Points at the children the grid is showing, so grid clicks resolve against the current
     * section.
     */
    List<SubItem> childList = new ArrayList<>();
    ClassifyAdapter parentAdapter;
    ClassifyGridAdapter childAdapter;
    ListView parentListView;
    GridView childGridView;
    /**
     * Cleared at the start of each load; onResume and onHiddenChanged reload only while it is
     * true.
     */
    boolean needReload = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_classfy, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        parentListView = (ListView) view.findViewById(R.id.listView1);
        parentAdapter = new ClassifyAdapter(getActivity(), parentList);
        parentListView.setAdapter(parentAdapter);

        childGridView = (GridView) view.findViewById(R.id.gridView1);
        childAdapter = new ClassifyGridAdapter(getActivity(), childList);
        childGridView.setAdapter(childAdapter);

        view.findViewById(R.id.msg).setOnClickListener(this);
        view.findViewById(R.id.sao).setOnClickListener(this);
        view.findViewById(R.id.search).setOnClickListener(this);

        parentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                parentAdapter.setSelectedPosition(position);
                // childList and the adapter take the same section's children, which keeps grid
                // positions in step with the list the grid click reads.
                childList = parentList.get(position).getChildren();
                childAdapter.setItems(parentList.get(position).getChildren());
            }
        });
        childGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The selected child item itself goes in the class2_id extra.
                startActivity(new Intent(getActivity(), GoodsQuery.class).putExtra("class2_id", childList.get(position))
                );
            }
        });
        loadCategories();
    }

    public void loadCategories() {
        needReload = false;
        // The previous list is emptied before the field is pointed at the freshly read one.
        parentList.clear();
        parentList = LocalCache.readCategories(getActivity());
        parentAdapter.setItems(parentList);
        // The grid defaults to the first section's children. If there are no sections, or the
        // first has none, childList keeps what it held before, for example the empty initial list
        // on the first load.
        if (parentList.size() > 0 && parentList.get(0).getChildren().size() > 0) {
            childList = parentList.get(0).getChildren();
        }
        // Runs even when the branch above was skipped, so the grid is rebound to childList on
        // every load.
        childAdapter.setItems(childList);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search:
                startActivity(new Intent(getActivity(), GoodsQuery.class));
                break;
            case R.id.sao:
                startActivity(new Intent(getActivity(), Scaner.class));
                break;
            case R.id.msg:
                startActivity(new Intent(getActivity(), MyMessage.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needReload)
            loadCategories();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // onHiddenChanged covers hide and show switches between fragments, where onResume is not
        // called.
        if (!hidden && needReload)
            loadCategories();
    }

}
