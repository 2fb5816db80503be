/*
 * Pages the client list into groups of five avatar slots, each with an icon and a nickname. Page 0
 * gives its first slot to the local user, read from AppPrefs, and records that user's id. The id
 * is then used to skip the local user's entry in the client list. Pages are rebuilt from scratch
 * whenever the data set changes.
 */
package com.solmera.owl.modules.sendapp;

import android.content.Context;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solmera.framework.widget.AsyncImageView;
import com.solmera.owl.AppPrefs;
import com.solmera.owl.R;
import com.solmera.owl.modules.sendapp.entity.ClientInfoEntity;

import java.util.ArrayList;
import java.util.List;

public class ClientPagerAdapter extends PagerAdapter{
	List<ClientInfoEntity> clients;
	Context context;
	/**
	 * User id of the local user. It is set only while page 0 is built and is compared against each
	 * client's uid.
	 */
	int selectedUid = 0;
	
	public ClientPagerAdapter(Context context, List<ClientInfoEntity> clients){
		this.context = context;
		this.clients = clients;
	}

	@Override
	public int getCount() {
		// Five clients per page, rounded up: 7 clients give ceil(1.4) = 2 pages, and an empty list
		// gives 0.
		return (int)Math.ceil(clients.size()/5.0);
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}
	@Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

	@Override
	public int getItemPosition(Object object) {
		// Returning POSITION_NONE makes the pager destroy and re-instantiate every page on
		// notifyDataSetChanged, so the pages reflect the current clients list.
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view =inflater.inflate(R.layout.shareapplist_activity_head_item, null);
		ClientPageHolder holder = new ClientPageHolder();
		holder.icons = new ArrayList<AsyncImageView>();
		holder.labels = new ArrayList<TextView>();
		holder.icons.add((AsyncImageView)view.findViewById(R.id.shareapplist_asyncImageView1));
		holder.icons.add((AsyncImageView)view.findViewById(R.id.shareapplist_asyncImageView2));
		holder.icons.add((AsyncImageView)view.findViewById(R.id.shareapplist_asyncImageView3));
		holder.icons.add((AsyncImageView)view.findViewById(R.id.shareapplist_asyncImageView4));
		holder.icons.add((AsyncImageView)view.findViewById(R.id.shareapplist_asyncImageView5));
		
		holder.labels.add((TextView)view.findViewById(R.id.shareapplist_tv1));
		holder.labels.add((TextView)view.findViewById(R.id.shareapplist_tv2));
		holder.labels.add((TextView)view.findViewById(R.id.shareapplist_tv3));
		holder.labels.add((TextView)view.findViewById(R.id.shareapplist_tv4));
		holder.labels.add((TextView)view.findViewById(R.id.shareapplist_tv5));
		
		view.setTag(holder);
		int count = 0;
		// Slots left to fill on this page: at most 5, and fewer on the last page. For example, 7
		// clients on page 1 give min(2, 5) = 2.
		int size = Math.min(clients.size() - position * 5, 5);
		int place = 0;
		// Page 0 reserves slot 0 for the local user, so one fewer slot is left for clients and
		// they start at slot 1.
		if(position == 0){
			size--;
			place = 1;
			// A failure while reading the local icon or nickname is only logged; slot 0 stays
			// reserved either way.
			try {
				String icon =AppPrefs.readFileContent(AppPrefs.getIcon(context));
				String iconUrl = "file://" + icon;
				selectedUid = AppPrefs.getUserId(context.getApplicationContext());
				holder.icons.get(count).setImageURI(Uri.parse(iconUrl));
				holder.labels.get(count).setText(AppPrefs.getNickname(context));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Index offset into clients. Page 0 starts at index 0; later pages start one earlier, at
		// position*5-1, so page 1 starts at index 4.
		int ignoreLocalLimit = position == 0 ? 0 : -1;
		// The loop stops when the slots run out or the list ends. A client whose uid equals
		// selectedUid uses no slot, but the index still advances past it.
		while(size > 0 && clients.size() > position * 5 + ignoreLocalLimit){
			String iconUrl = "file:///"+clients.get(position * 5+ignoreLocalLimit).headlocalpath;
			int uid = Integer.parseInt(clients.get(position * 5+ignoreLocalLimit).uid);
			if(selectedUid != uid){
				holder.icons.get(count+place).setImageURI(Uri.parse(iconUrl));
			    holder.labels.get(count+place).setText(clients.get(position * 5+ignoreLocalLimit).nickname);
			    size--;
			    count++;
			}
			ignoreLocalLimit++;
		}
		// Added here and removed in destroyItem. isViewFromObject compares by identity because the
		// view itself is returned as the page key.
		container.addView(view, 0);
		return view;
	}
}
