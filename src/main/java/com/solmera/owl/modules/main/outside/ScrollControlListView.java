/*
 * RankHeaderListView implements these by laying its header out at measured size or at zero size.
 */
package com.solmera.owl.modules.main.outside;

public interface ScrollControlListView {
    void showHeader();
    void hideHeader();
}
