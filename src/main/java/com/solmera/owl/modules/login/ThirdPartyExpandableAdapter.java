/*
 * Feeds an expandable list with one group per third-party account manager. Group objects come from
 * a lazily built list of the three managers' account statuses. Child counts, child objects and
 * child views go to whichever manager ThirdPartyFactory maps the group position to, so the order
 * here must match the factory's switch. Group rows are recycled through ViewHolder tags. Each
 * freshly inflated row records its indicator image, so setIndicatorIcon can later swap the arrow
 * without rebinding the row.
 */
package com.solmera.owl.modules.login;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmera.owl.R;

import java.util.ArrayList;

/**
 * @Description: 第三方帐号分组列表适配器
 */

public class ThirdPartyExpandableAdapter extends BaseExpandableListAdapter {
    private final Context mContext;
    private final LayoutInflater mInflater;
    /**
     * Built once, on first use, by getAccountStatusList. Later calls reuse the same three entries.
     */
    private ArrayList<ThirdPartyAccountStatus> mAccountStatusList = null;
    /**
     * Grows by one entry for each group row inflated. No entry is ever removed.
     */
    private ArrayList<Indicator> mIndicatorList;

    public ThirdPartyExpandableAdapter(Context context) {
        mIndicatorList = new ArrayList<Indicator>();
        mContext = context;
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The group position picks the manager through the factory. Any position outside 0 to 2
        // makes the factory return null.
        return ThirdPartyFactory.getInstance(mContext, groupPosition).getData().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return ThirdPartyFactory.getInstance(mContext, groupPosition).setChildItem(groupPosition, childPosition, convertView, parent, true);
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return ThirdPartyFactory.getInstance(mContext, groupPosition).getDataSize();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getAccountStatusList().get(groupPosition);
    }

    private ArrayList<ThirdPartyAccountStatus> getAccountStatusList() {
        if (mAccountStatusList == null) {
            mAccountStatusList = new ArrayList<ThirdPartyAccountStatus>();
            // Order here is ThirdPartyPhoneManager, ThirdPartyTencentManager,
            // ThirdPartySinaManager, the same as positions 0, 1 and 2 in ThirdPartyFactory. This
            // keeps getGroup and the child methods describing the same account.
            mAccountStatusList.add(ThirdPartyPhoneManager.getInstance(mContext).getAccountStatus());
            mAccountStatusList.add(ThirdPartyTencentManager.getInstance(mContext).getAccountStatus());
            mAccountStatusList.add(ThirdPartySinaManager.getInstance(mContext).getAccountStatus());
        }
        return mAccountStatusList;
    }

    @Override
    public int getGroupCount() {
        return getAccountStatusList().size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final IThirdPartyAccountManager manager = ThirdPartyFactory.getInstance(mContext, groupPosition);
        // A recycled row whose holder is flagged isGroupIndicator is not reused. It is inflated
        // afresh, the same as a null row.
        boolean groupIndicator = isGroupIndicator(convertView);
        if (convertView == null || groupIndicator) {
        	ViewHolder holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.third_party_group_view_layout, null);
            holder.iconImv = (ImageView)convertView.findViewById(R.id.third_party_icon_imv);
            holder.indicatorImv = (ImageView)convertView.findViewById(R.id.third_party_group_indicator);
            holder.accountDisplayNameTv = (TextView)convertView.findViewById(R.id.third_party_group_name_tv);
            holder.requestCountTv = (TextView)convertView.findViewById(R.id.third_party_request_count_tv);
            holder.isBindImv = (ImageView)convertView.findViewById(R.id.third_party_is_bind_icon);
            holder.isBindTv = (TextView)convertView.findViewById(R.id.third_party_is_bind_tv);
            convertView.setTag(holder);
            // Registers the indicator with the group position this row was first built for. When
            // the row is later recycled for another group, the entry keeps that first position.
            addIndicator(holder.indicatorImv, groupPosition);
        }
        ViewHolder holder = (ViewHolder)convertView.getTag();
        holder.iconImv.setImageDrawable(mContext.getResources().getDrawable(manager.getGroupIconResource()));
        // Only the first element of the manager's title array is shown.
        holder.accountDisplayNameTv.setText(manager.getAccountDisplayTitle()[0]);
        if (isExpanded) {
			holder.indicatorImv
					.setImageDrawable(mContext
							.getResources()
							.getDrawable(
									R.drawable.third_party_group_indicator_expand));
		} else {
			holder.indicatorImv
					.setImageDrawable(mContext
							.getResources()
							.getDrawable(
									R.drawable.third_party_group_indicator_unexpand));
		}
		// Reset to invisible first, because a recycled row may still show another group's count. A
		// count of zero keeps it hidden.
		holder.requestCountTv.setVisibility(View.INVISIBLE);
        if(manager.getRequestCount()!=0){
        	holder.requestCountTv.setVisibility(View.VISIBLE);
            holder.requestCountTv.setText(""+manager.getRequestCount());
        }
        if (manager.isBind()) {
            holder.isBindImv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.third_party_group_bind));
            holder.isBindTv.setText(R.string.third_account_already_bind);
            holder.isBindTv.setTextColor(mContext.getResources().getColor(R.color.third_account_original));
        } else {
            holder.isBindImv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.third_party_group_unbind));
            holder.isBindTv.setText(R.string.third_account_unbind);
            holder.isBindTv.setTextColor(mContext.getResources().getColor(R.color.third_account_group_unbind));
        }
        // Uses the flag read from the incoming row before any re-inflation. A row that arrived
        // flagged is therefore always shown as bound, whatever isBind returned.
        if (groupIndicator) {
            holder.isBindImv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.third_party_group_bind));
            holder.isBindTv.setText(R.string.third_account_already_bind);
            holder.isBindTv.setTextColor(mContext.getResources().getColor(R.color.third_account_original));
        }
        return convertView;
    }

    private boolean isGroupIndicator(View convertView) {
        // A null row is never flagged. A non-null row must carry a ViewHolder tag, or the cast
        // fails.
        return convertView != null && ((ViewHolder)convertView.getTag()).isGroupIndicator;
    }

    private synchronized void addIndicator(ImageView imv, int groupIndex) {
        Indicator indicator = new Indicator();
        indicator.imv = imv;
        indicator.groupIndex = groupIndex;
        mIndicatorList.add(indicator);
    }

    /**
     * Updates every recorded indicator whose stored index matches. Several rows registered for the
     * same position all change together, and a position with no entries changes nothing.
     */
    public void setIndicatorIcon(boolean isExpanded, int groupPosition) {
        for (Indicator indicator : mIndicatorList) {
            if (groupPosition == indicator.groupIndex) {
                if (isExpanded) {
                    indicator.imv.setImageResource(R.drawable.third_party_group_indicator_expand);
                } else {
                    indicator.imv.setImageResource(R.drawable.third_party_group_indicator_unexpand);
                }
            }
        }
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, so they are reported as unstable.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }
}
