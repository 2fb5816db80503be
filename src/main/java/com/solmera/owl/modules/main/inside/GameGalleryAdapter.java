/*
 * Lists apps as gallery cells, each with an icon and a name, and marks at most one cell as
 * selected through selectedPosition. Each bound cell gets a fresh GameGalleryClickListener that
 * writes selectedPosition directly, and getSelectedApp reads it back to return the chosen AppInfo.
 * Entries whose packageName is one character long are drawn from local theme resources instead of
 * a remote icon.
 */
package com.solmera.owl.modules.main.inside;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmera.framework.widget.AsyncImageView;
import com.solmera.owl.R;
import com.solmera.owl.entity.AppInfo;

import java.util.List;

public class GameGalleryAdapter extends BaseAdapter {

    /**
     * Index into apps of the selected entry, or -1 for none; getView and getSelectedApp read it,
     * and the click listener writes it.
     */
    int selectedPosition = -1;

    private List<AppInfo> apps;
    private LayoutInflater inflater;
    /**
     * The icon and label arrays are parallel: entry i of each belongs to theme number i + 1.
     */
    private int[] themeIcons = { R.drawable.square_theme_zixun, R.drawable.square_theme_guanshui, R.drawable.square_theme_joke,
            R.drawable.square_theme_huodong };
    private int[] themeLabels = { R.string.square_zixun, R.string.square_bagua, R.string.square_joke, R.string.square_yure };

    public GameGalleryAdapter(List<AppInfo> apps, LayoutInflater inflater) {
        this.apps = apps;
        this.inflater = inflater;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    @Override
    public int getCount() {
        return this.apps.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GameGalleryViewHolder holder;
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.game_gallery_local_cell, null);
            holder = new GameGalleryViewHolder();
            holder.icon = (AsyncImageView) convertView.findViewById(R.id.game_icon).findViewById(R.id.image_src);
            holder.name = (TextView) convertView.findViewById(R.id.game_name);
            holder.selectedMark = (ImageView) convertView.findViewById(R.id.game_selected);
            convertView.setTag(holder);
        } else {
            holder = (GameGalleryViewHolder) convertView.getTag();
        }
        // a one-character package name is the number of a built-in square theme
        if (apps.get(position).packageName != null && apps.get(position).packageName.length() == 1) {
            // The digit must be 1 to 4. For packageName "3", Integer.valueOf gives 3, and index 2
            // picks the third icon and label; a non-digit makes Integer.valueOf throw.
            holder.icon.setImageResource(themeIcons[Integer.valueOf(apps.get(position).packageName) - 1]);
            holder.name.setText(themeLabels[Integer.valueOf(apps.get(position).packageName) - 1]);
        } else {
            holder.icon.setUrl(apps.get(position).img);
            holder.name.setText(apps.get(position).appLabel);
        }
        holder.selectedPosition = position;
        // Both branches set the mark because a recycled view may still carry another row's
        // selection.
        if (selectedPosition == position) {
            holder.selectedMark.setSelected(true);
        } else {
            holder.selectedMark.setSelected(false);
        }
        convertView.setOnClickListener(new GameGalleryClickListener(this, position));
        return convertView;
    }

    public AppInfo getSelectedApp() {
        if (selectedPosition == -1) {
            return null;
        }
        return apps.get(selectedPosition);
    }

}
