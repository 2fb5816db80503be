/*
 * Splits a flat AppInfo list into grid pages for a ViewPager. Each page has rowIds.length rows of
 * four cells, so page p starts at list item p*itemsPerPage. instantiateItem either inflates
 * layoutId and caches every cell's child views in a GridViewHolder stored as the page's tag, or
 * reuses a view that destroyItem kept. It then binds each cell's icon, label, play count, time,
 * download state, corner badge and click handlers. The show and allow flags and newMarkLimit are
 * read while binding, so a setter affects pages instantiated after it. Because getItemPosition
 * returns POSITION_NONE, notifyDataSetChanged rebuilds every page.
 */
package com.solmera.owl.modules.main.game;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmera.framework.widget.AsyncImageView;
import com.solmera.owl.R;
import com.solmera.owl.anim.ShakeAnimator;
import com.solmera.owl.entity.AppInfo;
import com.solmera.owl.util.TimeFormatUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏界面列表的适配器，数据源类型为AppInfo的列表.
 */
public class AppPagerAdapter extends PagerAdapter {

	/**
	 * Backing list, held by reference; item i appears on page i / itemsPerPage.
	 */
	List<AppInfo> apps;

	private LayoutInflater inflater;

	/**
	 * 显示最近玩的次数
	 */
	private boolean showPlayCount = false;

	/**
	 * 显示最近玩的NEW标记
	 */
	private boolean showNewFlag = false;

	/**
	 * 显示最近玩游戏时间
	 */
	private boolean showTime = false;

	/**
	 * 是否允许删除
	 */
	private boolean allowDelete = false;

	/**
	 * 新游戏标记分割线位置，其前的游戏显示红点角标.
	 */
	private int newMarkLimit;

	/**
	 * Static, so every adapter uses it; it starts the shake on cells bound while
	 * ShakeAnimator.shaking is set and deletion is allowed.
	 */
	private static ShakeAnimator shakeAnimator = new ShakeAnimator();

	/**
	 * 游戏个数对应的id.
	 */
	private static int[] itemIds = { R.id.item_one, R.id.item_two,
			R.id.item_three, R.id.item_four };

	/**
	 * 选中游戏的索引.
	 */
	public static int selectedIndex = 0;

	/**
	 * Rows per page, equal to rowIds.length; each row is split into columnCount cells.
	 */
	private int rowCount;

	/**
	 * Holder of the page most recently instantiated; each instantiateItem call overwrites it, so
	 * it only describes the page being bound in that call.
	 */
	private GridViewHolder currentHolder;

	private int[] rowIds;

	/**
	 * Stored by setListener; the adapter's own methods never call it.
	 */
	OnGameClickListener listener;

	/**
	 * Pool of detached page views whose holders are still their tags; destroyItem fills it and
	 * instantiateItem drains it.
	 */
	ArrayList<View> recycledViews = new ArrayList<View>();

	private int layoutId;

	/**
	 * Always 4, the length of itemIds.
	 */
	private int columnCount;
	
	/**
	 * Cells per page. Example: two row ids give 2*4 = 8 apps per page.
	 */
	private int itemsPerPage;

	/**
	 * rowIds lists each row's layout id inside layoutId, and its length sets the number of rows
	 * per page.
	 */
	public AppPagerAdapter(final List<AppInfo> apps, final LayoutInflater inflater, int layoutId, int[] rowIds) {
		super();
		this.apps = apps;
		this.inflater = inflater;
		this.rowIds = rowIds;
		this.layoutId = layoutId;
	    rowCount = rowIds.length;
	    columnCount = itemIds.length;
	    itemsPerPage = rowCount * columnCount;
	}

	/**
	 * 是否显示游戏玩次数.
	 * 
	 * @param showPlayCount
	 *            是否显示.
	 */
	public void setShowPlayCount(final boolean showPlayCount) {
		this.showPlayCount = showPlayCount;
	}

	/**
	 * 是否需要显示NEW标签.
	 * 
	 * @param showNewFlag
	 *            是否显示NEW标签.
	 */
	public void setShowNewFlag(final boolean showNewFlag) {
		this.showNewFlag = showNewFlag;
	}

	/**
	 * 是否显示时间.
	 * 
	 * @param showTime
	 *            是否显示.
	 */
	public void setShowTime(boolean showTime) {
		this.showTime = showTime;
	}

	/**
	 * 设置是否允许删除游戏.
	 * 
	 * @param allowDelete
	 *            是否允许长按删除.
	 */
	public void setAllowDelete(boolean allowDelete) {
		this.allowDelete = allowDelete;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getCount() {
		// Rounds up. Example: 9 apps at 8 per page give ceil(1.125) = 2 pages; an empty list gives
		// 0 pages.
		return (int) Math.ceil((float) apps.size() / itemsPerPage);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View view = (View) object;
		container.removeView(view);
		// A view is added only while the pool holds 2 or fewer, so at most three views are kept;
		// any further removed page is not pooled.
		if (recycledViews.size() <= 2) {
			recycledViews.add(view);
		}
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE marks every page as stale, so notifyDataSetChanged destroys and
		// re-instantiates them all, binding again from apps.
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view;
		// Inflate path: every cell's subviews are looked up once, and cell slot i*columnCount+j
		// numbers the cells row by row.
		if (recycledViews.size() == 0) {
			currentHolder = new GridViewHolder(rowIds.length, itemIds.length);
			// Inflated with no parent; container.addView attaches it at the end of this method.
			view = inflater.inflate(layoutId, null);
			
			for(int i = 0; i < rowCount; i++) {
				currentHolder.rowLayouts[i] = view.findViewById(rowIds[i]);
				for (int j = 0; j < columnCount; j++) {
					int index = i * columnCount + j;
					currentHolder.cellViews[index] = currentHolder.rowLayouts[i].findViewById(itemIds[j]);
					currentHolder.cellIcons[index] = (AsyncImageView) currentHolder.cellViews[index]
							.findViewById(R.id.image_src);
					currentHolder.cellCounts[index] = (TextView) currentHolder.cellViews[index]
							.findViewById(R.id.game_name);
					currentHolder.cellStates[index] = (TextView) currentHolder.cellViews[index]
							.findViewById(R.id.play_no_flag);
					currentHolder.cellSubtitles[index] = (TextView) currentHolder.cellViews[index]
							.findViewById(R.id.tex_time);
					currentHolder.cellTitles[index] = (TextView) currentHolder.cellViews[index]
							.findViewById(R.id.not_installed_flag);
					// 游戏项背景.
					currentHolder.cellBackgrounds[index] = currentHolder.cellViews[index]
							.findViewById(R.id.image_background);
					currentHolder.cellRoots[index] = currentHolder.cellViews[index]
							.findViewById(R.id.delete_index);
					currentHolder.cellImages[index] = (ImageView) currentHolder.cellViews[index]
							.findViewById(R.id.new_game);
				}
			}
			view.setTag(currentHolder);
		} else {
			// Reuse path: takes the oldest pooled view and the holder stored in its tag; the cells
			// are bound again below.
			view = recycledViews.remove(0);
			currentHolder = (GridViewHolder) view.getTag();
		}

		final int size = apps.size();
		AppInfo appInfo;
		Context context = view.getContext();
		for (int i = 0; i < rowCount; ++i) {
			for (int j = 0; j < columnCount; ++j) {
				// index is the position in apps, while tmpid is the slot in the holder. Example:
				// with 2 rows, page 1, row 1, column 2 gives index 8+4+2 = 14 and tmpid 6.
				int index = itemsPerPage * position + i * columnCount + j;
				int tmpid = i * columnCount + j;
				// On the last page, slots past the end of the list are made INVISIBLE, which keeps
				// their layout space so the grid keeps its shape.
				if (index < size) {
					currentHolder.cellViews[tmpid].setVisibility(View.VISIBLE);
					appInfo = apps.get(index);
					AppInfo lInfo = appInfo.getLocalInfo(context);
					String iconUrl;
					// The icon URL is chosen by whether isOwnerGame or state equals 6; any other
					// value uses the uninstall icon.
					if (lInfo.isOwnerGame == 6 || lInfo.state == 6) {
						iconUrl = appInfo.getBigIcon();
					} else {
						iconUrl = appInfo.getUninstallIcon();
					}
					currentHolder.cellIcons[tmpid].setUrl(iconUrl);
					currentHolder.cellIcons[tmpid].setTag(appInfo.img);
					currentHolder.cellCounts[tmpid].setText(appInfo.appLabel);
					
					if (showTime) {
						currentHolder.cellSubtitles[tmpid].setVisibility(View.VISIBLE);
						String timeStr = TimeFormatUtils.formatTimeAgo(appInfo.lastPlayTime, context);
						// When formatTimeAgo returns exactly this text, the subtitle is hidden;
						// otherwise the returned text is shown.
						if ("10年前".equals(timeStr)) {							
							currentHolder.cellSubtitles[tmpid].setVisibility(View.INVISIBLE);
						}
						else {
							currentHolder.cellSubtitles[tmpid].setVisibility(View.VISIBLE);
							currentHolder.cellSubtitles[tmpid].setText(timeStr);
						}
					}
					
					if (showPlayCount) {
						currentHolder.cellStates[tmpid].setVisibility(View.VISIBLE);
					} else {
						currentHolder.cellStates[tmpid].setVisibility(View.GONE);
					}
					// The count text is set whatever the visibility chosen above.
					currentHolder.cellStates[tmpid].setText(appInfo.playUser + "");
					
					int isNewInstall = appInfo.getIsNewInstall(view.getContext());
					// Only states 1, 2 and 5 show a status label, each with its own string; every
					// other state hides it.
					switch (lInfo.state) {
					case 1:
						currentHolder.cellTitles[tmpid].setVisibility(View.VISIBLE);
						currentHolder.cellTitles[tmpid].setText(R.string._pause);
						break;
					case 2:
						currentHolder.cellTitles[tmpid].setVisibility(View.VISIBLE);
						currentHolder.cellTitles[tmpid].setText(R.string.downloading);
						break;
					case 5:
						currentHolder.cellTitles[tmpid].setVisibility(View.VISIBLE);
						currentHolder.cellTitles[tmpid].setText(R.string.downloaded);
						break;
					default:
						currentHolder.cellTitles[tmpid].setVisibility(View.GONE);
						break;
					}
					// 更新游戏项角标.
					if (newMarkLimit > 0 && newMarkLimit - 1 >= index) {
						currentHolder.cellImages[tmpid].setVisibility(View.VISIBLE);
						currentHolder.cellImages[tmpid].setImageResource(R.drawable.litter_red);
					} else if (isNewInstall == 1 && showNewFlag) {
						currentHolder.cellImages[tmpid].setVisibility(View.VISIBLE);
						currentHolder.cellImages[tmpid].setImageResource(R.drawable.new_game);
					} else {
						currentHolder.cellImages[tmpid].setVisibility(View.INVISIBLE);
					}
					// The clickable background carries the list index as its tag, and a new
					// dispatcher bound to this adapter is attached on each bind.
					currentHolder.cellBackgrounds[tmpid].setTag(index);
					currentHolder.cellBackgrounds[tmpid].setOnClickListener(new GameItemClickDispatcher(this));
					
					if (allowDelete) {
						currentHolder.cellBackgrounds[tmpid].setOnLongClickListener(new GameLongClickListener(this));
					}

					// 更新编辑状态
			        if (ShakeAnimator.shaking && allowDelete) {
			        	shakeAnimator.startShake(currentHolder.cellViews[tmpid]);
			        	currentHolder.cellRoots[tmpid].setVisibility(View.VISIBLE);
			        } else {
			        	currentHolder.cellRoots[tmpid].setVisibility(View.INVISIBLE);
			        }
				} else {
					currentHolder.cellViews[tmpid].setVisibility(View.INVISIBLE);
				}

			}
		}
		// The page view itself is the key returned to the pager, which is why isViewFromObject
		// compares by identity.
		container.addView(view);
		return view;
	}

    /**
     * Counted from the start of the list; 0 or a negative value turns off every red dot.
     */
    public void setNewMarkLimit(int newMarkLimit) {
        this.newMarkLimit = newMarkLimit;
    }

	public void setListener(OnGameClickListener listener) {
		this.listener = listener;
	}

}
