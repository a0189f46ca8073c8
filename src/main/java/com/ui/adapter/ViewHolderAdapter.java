/*
 * Implements ListAdapter over a List of items, so subclasses supply only view creation and
 * binding. getView inflates a view and tags it with a new holder the first time. When the list
 * hands back a recycled view, it reuses the tagged holder, and in both cases it then binds the
 * position. Observers registered by the list are kept in a DataSetObservable, and setItems or
 * notifyDataChanged tells them to redraw.
 */
package com.ui.adapter;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class ViewHolderAdapter<E, T, VH extends ViewHolder> implements TypedListAdapter<VH> {
    /**
     * Holds a value of the subclass's chosen type; it is null when the two-argument constructor is
     * used.
     */
    public T extra;
    protected Context context;
    protected List<E> items = new ArrayList<>();
    protected LayoutInflater inflater;

    private final DataSetObservable observable = new DataSetObservable();

    public ViewHolderAdapter(Context context, List<E> items) {
        this(context, items, null);
    }

    public ViewHolderAdapter(Context context, List<E> items, T extra) {
        this.context = context;
        // The caller's list is stored by reference, so changes to it appear on screen only after
        // notifyDataChanged.
        this.items = items;
        this.extra = extra;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder vh;
        if (view == null) {
            view = createItemView(i);
            vh = createViewHolder(view);
            // The tag links the view to its holder, so later binds of a recycled view skip the
            // findViewById lookups.
            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }
        // The cast relies on the tag having been set above when the view was created.
        bindView((VH) vh, i);
        return view;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public boolean isEnabled(int i) {
        return true;
    }

    @Override
    public int getItemViewType(int arg0) {
        // With one view type, any recycled view fits any position.
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public boolean isEmpty() {
        // Goes through getCount, so a subclass that overrides the count also changes this result.
        return getCount() == 0;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public void setItems(List<E> members) {
        this.items = members;
        notifyDataChanged();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every id is 0 and hasStableIds is false, so the list cannot track rows by id.
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }

    public void notifyDataChanged() {
        observable.notifyChanged();
    }

}
