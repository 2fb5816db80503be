/*
 * Holds view references for a grid laid out as rows of cells: one slot per row for the row
 * layouts, and one slot per cell for each kind of per-cell view.
 */
package com.solmera.owl.modules.main.game;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmera.framework.widget.AsyncImageView;

class GridViewHolder {

  public View[] cellBackgrounds;
  public ImageView[] cellImages;
  public TextView[] cellTitles;
  public TextView[] cellSubtitles;
  View[] rowLayouts;
  View[] cellViews;
  public View[] cellRoots;
  public AsyncImageView[] cellIcons;
  public TextView[] cellStates;
  public TextView[] cellCounts;

  /**
   * Each cell array gets rowCount * columnCount slots, e.g. 3 rows of 4 give 12, while rowLayouts
   * has only rowCount; every slot starts as null for the caller to fill.
   */
  public GridViewHolder(int rowCount, int columnCount) {
    int cellCount = rowCount * columnCount;
    rowLayouts = new View[rowCount];
    cellViews = new View[cellCount];
    cellBackgrounds = new View[cellCount];
    cellRoots = new View[cellCount];
    cellImages = new ImageView[cellCount];
    cellTitles = new TextView[cellCount];
    cellSubtitles = new TextView[cellCount];
    cellStates = new TextView[cellCount];
    cellCounts = new TextView[cellCount];
    cellIcons = new AsyncImageView[cellCount];
  }
}
