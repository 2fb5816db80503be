/*
 * Hands every row question to the ChatItem at that position: its view type for recycling and its
 * view for display. One inflater, made at construction, is shared by all items.
 */
package com.solmera.framework.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list adapter over ChatItems: each item makes its own row and names its view type. The list is
 * kept, not copied, so callers change it and then call notifyDataSetChanged.
 */
public class ChatAdapter extends BaseAdapter {

	private final Context context;
	private final LayoutInflater inflater;
	private final List<ChatItem> items;
	private final int viewTypeCount;

	public ChatAdapter(Context context, List<ChatItem> items, int viewTypeCount) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.items = items;
		this.viewTypeCount = viewTypeCount;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public ChatItem getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change whenever items are inserted or removed.
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Fixed at construction, so every item's getViewType must stay below it.
		return viewTypeCount;
	}

	@Override
	public int getItemViewType(int position) {
		return items.get(position).getViewType();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The recycled convertView is passed through untouched, and the item decides whether to
		// reuse it.
		return items.get(position).getView(context, inflater, convertView);
	}
}
