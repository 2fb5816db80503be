/*
 * Turns one day group of the timeline into rows for a ChatItem list, comparing its day with the
 * previous group's so that consecutive groups on the same day share one title.
 */
package com.solmera.owl.entity;

import com.solmera.framework.widget.adapter.ChatItem;
import com.solmera.owl.modules.main.game.timeline.TimelineDynamicItem;
import com.solmera.owl.modules.main.game.timeline.TimelineLineViewFactory;
import com.solmera.owl.modules.main.game.timeline.TimelineTitleItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * One group of the timeline: the entries of one day (timeStamp, seconds since the epoch).
 */
public class DynamicInfo {
	public long timeStamp;
	public List<DynamicEntity> list;

	/**
	 * The rows of this group: a day title unless the group before (previousTimeStamp, 0 for none)
	 * fell on the same day, then the entries with a line between two.
	 */
	public Collection<ChatItem> getItems(long previousTimeStamp) {
		List<ChatItem> items = new ArrayList<ChatItem>();
		// Days are compared as formatted text in the device's default time zone, so the zone
		// decides where one day ends.
		SimpleDateFormat day = new SimpleDateFormat("yyyy年M月d日", Locale.CHINA);
		// Seconds become milliseconds for Date: a timeStamp of 86400 gives Date(86400000).
		String title = day.format(new Date(timeStamp * 1000));
		// A previousTimeStamp of 0 counts as no previous group, so the first group always gets a
		// title.
		if (previousTimeStamp == 0 || !title.equals(day.format(new Date(previousTimeStamp * 1000)))) {
			items.add(new TimelineTitleItem(title));
		}
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				// Lines go only between entries: three entries give entry, line, entry, line,
				// entry; an empty or null list gives at most the title.
				if (i > 0) {
					items.add(new TimelineLineViewFactory());
				}
				items.add(new TimelineDynamicItem(list.get(i)));
			}
		}
		return items;
	}
}
