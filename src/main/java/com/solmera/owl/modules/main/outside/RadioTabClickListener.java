/*
 * Same tab flow as the header listener, but for a TitledListView. It restyles the group and
 * reports the index to the outside fragment without calling switchTab, then moves the selection to
 * position 1.
 */
package com.solmera.owl.modules.main.outside;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

class RadioTabClickListener implements View.OnClickListener
{
    final TitledListView listView;
    final RadioGroup radioGroup;
    final int index;

    RadioTabClickListener(TitledListView listView, RadioGroup radioGroup, int index)
    {
        super();
        this.listView = listView;
        this.radioGroup = radioGroup;
        this.index = index;
    }

    @Override
    public void onClick(View view)
    {
        RadioButton radioButton = (RadioButton)view;
        this.listView.outsideFragment.updateTabUi(radioGroup, radioButton);
        this.listView.outsideFragment.clickTab(index);

        listView.setSelection(1);
    }
}
