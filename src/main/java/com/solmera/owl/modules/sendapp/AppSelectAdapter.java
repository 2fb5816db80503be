/*
 * Adapter for a list of local apps with selectable rows. Each row shows an icon, a label and a
 * check mark, and the check mark's state comes from the static selectedApps map. Clicks go to
 * ItemClickListener, which toggles the app in both selectedApps and this adapter's selectedMap.
 * getSelectedItems then returns a fresh list copied from selectedMap.
 */
package com.solmera.owl.modules.sendapp;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmera.framework.widget.AsyncImageView;
import com.solmera.owl.R;
import com.solmera.owl.entity.AppInfo;
import com.solmera.owl.modules.sendapp.entity.AppItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppSelectAdapter extends BaseAdapter {
	
	/**
	 * Static, so it is shared by every adapter instance; it is keyed by package name. getView
	 * reads only this map when it sets the check mark.
	 */
	public static Map<String, AppItem> selectedApps = new HashMap<String, AppItem>();
	/**
	 * Selections made through this adapter instance, keyed by package name; this map is the source
	 * for getSelectedItems.
	 */
	Map<String, AppItem> selectedMap = new HashMap<String, AppItem>();

    List<AppInfo> apps;
    private LayoutInflater inflater;
    
    public List<AppItem> getSelectedItems(){
    	return new ArrayList<AppItem>(selectedMap.values());
    }

    public AppSelectAdapter(List<AppInfo> apps, LayoutInflater inflater) {
        this.apps = apps;
        this.inflater = inflater;
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public Object getItem(int position) {
    	// Returns the position itself, not the AppInfo at that position.
    	return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        AppViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.game_gallery_local_cell, null);
            holder = new AppViewHolder();
            holder.icon = (AsyncImageView) convertView.findViewById(R.id.game_icon).findViewById(R.id.image_src);
            holder.name = (TextView) convertView.findViewById(R.id.game_name);
            holder.checkMark = (ImageView) convertView.findViewById(R.id.game_selected);
            convertView.setTag(holder);
        } else {
            holder = (AppViewHolder) convertView.getTag();
        }
        holder.icon.setUrl(apps.get(position).img);
        holder.name.setText(apps.get(position).appLabel);
        // Both branches set the check mark, because a recycled row may still carry the state of
        // the app it showed before.
        if(selectedApps.containsKey(apps.get(position).packageName)){
        	holder.checkMark.setSelected(true);
        }
        else {
        	holder.checkMark.setSelected(false);
        }
        // A new listener is set on each bind, so a recycled row acts on its current position.
        convertView.setOnClickListener(new ItemClickListener(this, position));
        return convertView;
    }

}
