/*
 * Wraps each AppInfo in the list row class for one section: downloading, installed or update. Each
 * method returns a new list in the same order as its input, and an empty input gives an empty
 * list.
 */
package com.solmera.owl.modules.main.more.ownerGame.adapter;

import com.solmera.framework.widget.adapter.ChatItem;
import com.solmera.owl.entity.AppInfo;

import java.util.ArrayList;
import java.util.List;

public class GameListLoader {
    
    public List<ChatItem> createDownloadItems(List<AppInfo> appInfos) {
        List<ChatItem> items = new ArrayList<ChatItem>();
        // One row per AppInfo and no filtering, so a package listed twice gives two rows.
        for (AppInfo appInfo : appInfos) {
            items.add(new DownloadingItem(appInfo));
        }
        return items;
    }

    public List<ChatItem> createInstalledItems(List<AppInfo> appInfos) {
        List<ChatItem> items = new ArrayList<ChatItem>();
        for (AppInfo appInfo : appInfos) {
            items.add(new DownloadedItem(appInfo));
        }
        return items;
    }
    
    public List<ChatItem> createUpdateItems(List<AppInfo> appInfos) {
        List<ChatItem> items = new ArrayList<ChatItem>();
        for (AppInfo appInfo : appInfos) {
            items.add(new UpdateItem(appInfo));
        }
        return items;
    }
}
