/*
 * Handles a tap on one of the rank header's tabs. It asks the owner's outside fragment to restyle
 * the group, switch the tab content and record the click by index, in that order. It then moves
 * the list selection to position 1.
 */
package com.solmera.owl.modules.main.outside;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

class RadioHeaderClickListener implements View.OnClickListener
{
    final RankHeaderListView header;
    final RadioGroup group;
    final int index;

    RadioHeaderClickListener(RankHeaderListView listview, RadioGroup group, int index)
    {
        super();
        this.header = listview;
        this.group = group;
        this.index = index;
    }

    @Override
    public void onClick(View view)
    {
        // The cast holds because initHeader attaches this listener only to the group's
        // RadioButtons.
        RadioButton radioButton = (RadioButton)view;
        this.header.owner.outsideFragment.updateTabUi(this.group, radioButton);
        this.header.owner.outsideFragment.switchTab(radioButton);
        this.header.owner.outsideFragment.clickTab(index);

        this.header.setSelection(1);
    }
}
