/*
 * Adapts a list of WifiInfoEntity entries into list rows, each showing the entry's name and one of
 * two Wi-Fi icons chosen by its type. Every call inflates a new row, and the row for the last
 * position is wrapped in a vertical LinearLayout with a footer view beneath it.
 */
package com.solmera.owl.modules.sendapp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solmera.owl.R;
import com.solmera.owl.modules.sendapp.entity.WifiInfoEntity;

import java.util.List;

public class ApListAdapter extends BaseAdapter  {

    List<WifiInfoEntity> items;

    Context context;

    public ApListAdapter(List<WifiInfoEntity> list,Context context){
        this.items = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null or empty list reports zero rows, so the list asks for no positions in that case.
        return items != null && items.size() > 0 ? items.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Row ids are just positions, so an item's id changes when the list is reordered.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        View view1 = null;

        // Every position except the last gets a plain row; with three items, positions 0 and 1
        // take this branch and position 2 gets the footer.
        if(i<items.size()-1){
            view1 = LayoutInflater.from(context).inflate(R.layout.item_more_ap_list,null);
            ((TextView)view1.findViewById(R.id.title)).setText(items.get(i).name);


            ImageView signlevel = (ImageView)view1.findViewById(R.id.sendappwelcome_apicon);
            // Type 4 selects wifi_3, and any other type selects wifi_4; the last-row branch below
            // repeats the same rule.
            if(items.get(i).type==4){
                signlevel.setImageResource(R.drawable.wifi_3);
            }else{
                signlevel.setImageResource(R.drawable.wifi_4);
            }

        }else{
            //最后一项下方附加底部视图
            LinearLayout lin = new LinearLayout(context);
            lin.setOrientation(LinearLayout.VERTICAL);

            View apView = LayoutInflater.from(context).inflate(R.layout.item_more_ap_list,null);
            ((TextView)apView.findViewById(R.id.title)).setText(items.get(i).name);

            ImageView signlevel = (ImageView)apView.findViewById(R.id.sendappwelcome_apicon);
            if(items.get(i).type==4){
                signlevel.setImageResource(R.drawable.wifi_3);
            }else{
                signlevel.setImageResource(R.drawable.wifi_4);
            }

            lin.addView(apView);

            View footer = LayoutInflater.from(context).inflate(R.layout.sendapp_footerview, null);
            // The footer is disabled and non-clickable so it does not respond to taps on its own.
            footer.setEnabled(false);
            footer.setClickable(false);
            lin.addView(footer);

            view1 = lin;

        }
        return view1;
    }
}
