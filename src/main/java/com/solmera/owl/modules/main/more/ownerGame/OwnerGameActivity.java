/*
 * Manages the user's games as one sectioned list: an owner header, then downloading, update and
 * installed sections, each with its header only when the section is non-empty. reloadLists builds
 * the three section lists from GameInfoDao through GameListLoader, and rebuildItems flattens them
 * into items, the list the ChatAdapter shows. completeDownload, restartDownload, ignoreUpdate and
 * resumeAllUpdates move rows between sections, start DownloadService where needed and redraw.
 * scheduleRefresh and OwnerGameHandler together limit redraws to one per delayMillis. Download
 * broadcasts go to a DownloadStateReceiver that stays registered from onCreate to onDestroy.
 */
package com.solmera.owl.modules.main.more.ownerGame;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solmera.framework.net.file.ApkFileProcessor;
import com.solmera.framework.widget.adapter.ChatAdapter;
import com.solmera.framework.widget.adapter.ChatItem;
import com.solmera.owl.BaseActivity;
import com.solmera.owl.R;
import com.solmera.owl.db.GameInfoDao;
import com.solmera.owl.entity.AppInfo;
import com.solmera.owl.modules.main.more.ownerGame.adapter.DownloadedItem;
import com.solmera.owl.modules.main.more.ownerGame.adapter.DownloadingItem;
import com.solmera.owl.modules.main.more.ownerGame.adapter.GameListLoader;
import com.solmera.owl.modules.main.more.ownerGame.adapter.HeaderItem;
import com.solmera.owl.modules.main.more.ownerGame.adapter.OwnerHeaderItem;
import com.solmera.owl.modules.main.more.ownerGame.adapter.UpdateItem;
import com.solmera.owl.service.DownloadService;
import com.solmera.sdk.datareport.action.ActionReporter;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OwnerGameActivity extends BaseActivity {

    ListView listView;
    ChatAdapter adapter;

    //数据部分
    ArrayList<ChatItem> items;

    HeaderItem updateHeader;
    HeaderItem downloadedHeader;

    /**
     * The section lists; rows are moved between them, and items is rebuilt after each change.
     */
    List<ChatItem> downloadedItems;
    List<ChatItem> updateItems;
    private List<ChatItem> downloadingItems;
    private HeaderItem downloadingHeader;
    private OwnerHeaderItem ownerHeader;
    private GameListLoader loader;

    private BroadcastReceiver receiver;

    /**
     * True while a redraw is queued; OwnerGameHandler clears it when the redraw runs.
     */
    boolean loading;
    int delayMillis = 100;
    /**
     * Created during field initialisation with the no-argument Handler constructor, so it runs on
     * the thread that creates the activity.
     */
    Handler handler = new OwnerGameHandler(this);

    /**
     * Reset to -1 by completeDownload, restartDownload and ignoreUpdate whenever they reshape the
     * sections.
     */
    int selectedPosition = -1;

    /**
     * Calls made while a redraw is queued are absorbed: with delayMillis 100, calls at 0, 30 and
     * 60 ms post a single message, and the adapter redraws once at about 100 ms.
     */
    final void scheduleRefresh() {
        if (!loading) {
            handler.sendEmptyMessageDelayed(0, delayMillis);
            loading = true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_owner_game);
        initViews();
        IntentFilter filter = new IntentFilter("com.solmera.owl.broadcase.download");
        receiver = new DownloadStateReceiver(this);
        registerReceiver(receiver, filter);
    }

    private void initViews() {
        listView = (ListView) findViewById(R.id.list);

        listView.setOnItemClickListener(new ItemClickListener(this));

        items = new ArrayList<ChatItem>();
        ownerHeader = new OwnerHeaderItem();

        loader = new GameListLoader();

        downloadingHeader = new HeaderItem(R.string.downloading);
        updateHeader = new HeaderItem(R.string.update_list);
        downloadedHeader = new HeaderItem(R.string.downloaded);
        // This only fills items, so it can run before the adapter exists; the adapter is then
        // created over that same list.
        reloadLists();

        adapter = new ChatAdapter(this, items, 6);
        listView.setAdapter(adapter);
    }

    public void reloadLists() {
        // The three queries provide the downloading, updatable and installed games, in that order.
        downloadingItems = loader.createDownloadItems(GameInfoDao.getInstance(OwnerGameActivity.this).getOtherGames());
        updateItems = loader.createUpdateItems(GameInfoDao.getInstance(OwnerGameActivity.this).getUpdatableGames());
        downloadedItems = loader.createInstalledItems(GameInfoDao.getInstance(OwnerGameActivity.this).getInstalledGames());
        rebuildItems();
    }

    @Override
    public void initRight(ImageView iv, TextView tv, View layout) {
        super.initRight(iv, tv, layout);
        tv.setText(R.string.recycle);
        layout.setVisibility(View.VISIBLE);
        iv.setVisibility(View.GONE);
        layout.setOnClickListener(new HistoryClickListener(this));
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Whatever the request code, every section is rebuilt from the database before the redraw.
        reloadLists();
        adapter.notifyDataSetChanged();
    }


    public void completeDownload(ChatItem chatItem) {
        selectedPosition = -1;
        AppInfo info = ((DownloadingItem) chatItem).getAppInfo().getLocalInfo(getApplicationContext());
        try {
            // If deleting the file throws FileNotFoundException, the exception is only printed, so
            // the row is still moved below.
            new ApkFileProcessor().deleteFiles(new String[]{info.getAppLocalPath()});
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // The progress fields are reset before the info is handed to DownloadService.
        info.range = 0;
        info.progress = 0;
        info.currentLength = "0KB";
        Intent intent = new Intent(OwnerGameActivity.this, DownloadService.class);
        intent.putExtra("action", 4);
        intent.putExtra("appinfo", info);
        startService(intent);
        // Removed from its section only; items is refreshed by rebuildItems below.
        downloadingItems.remove(chatItem);

        if (info.isOwnerGame == 6) {
            // A remote versionCode newer than the installed localVersionCode puts the game at the
            // top of the update section, otherwise at the top of the downloaded section; for
            // example local 3 and remote 4 gives an UpdateItem.
            if (info.getLocalInfo(getApplicationContext()).localVersionCode < info.versionCode) {
                UpdateItem ui = new UpdateItem(info);
                updateItems.add(0, ui);
            } else {
                DownloadedItem di = new DownloadedItem(info);
                downloadedItems.add(0, di);
            }
        } else if (info.getState(getApplicationContext()) == 6) {
            DownloadedItem di = new DownloadedItem(info);
            downloadedItems.add(0, di);
        }
        rebuildItems();
        selectedPosition = -1;
        adapter.notifyDataSetChanged();
    }


    public void restartDownload(ChatItem chatItem) {
        AppInfo info;
        // Any row that is not an UpdateItem is cast to DownloadedItem, so only these two kinds may
        // be passed in.
        if (chatItem instanceof UpdateItem) {
            info = ((UpdateItem) chatItem).getAppInfo();
            updateItems.remove(chatItem);
        } else {
            info = ((DownloadedItem) chatItem).getAppInfo();
            downloadedItems.remove(chatItem);
        }
        items.remove(chatItem);
        Intent intent = new Intent(getApplicationContext(), DownloadService.class);
        intent.putExtra("action", 0);
        intent.putExtra("appinfo", info);
        startService(intent);

        DownloadingItem item = new DownloadingItem(info);
        // The new DownloadingItem goes first in the downloading section.
        downloadingItems.add(0, item);
        rebuildItems();
        selectedPosition = -1;

        HashMap<String,Object> value = new HashMap<>();
        value.put("packageName",info.packageName);//游戏包名
        ActionReporter.report(50011,value);

        adapter.notifyDataSetChanged();
    }

    /**
     * The order is fixed: owner header, downloading, update, downloaded; a section that is null or
     * empty is left out together with its header. For example, 2 downloading, 0 updates and 3
     * installed give 1+1+2+1+3 = 8 rows.
     */
    public void rebuildItems() {
        items.clear();
        items.add(ownerHeader);
        if (downloadingItems != null && downloadingItems.size() > 0) {
            items.add(downloadingHeader);
            items.addAll(downloadingItems);
        }
        if (updateItems != null && updateItems.size() > 0) {
            items.add(updateHeader);
            items.addAll(updateItems);
        }
        if (downloadedItems != null && downloadedItems.size() > 0) {
            items.add(downloadedHeader);
            items.addAll(downloadedItems);
        }
    }

    @Override
    protected void onDestroy() {
        // Balances the registration made in onCreate.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * 恢复所有更新任务
     */
    public void resumeAllUpdates() {
        // Iterates from the end because restartDownload removes each row from updateItems, which
        // keeps the lower indices valid. Each restarted row is also put at the front of
        // downloadingItems, so updates [A,B,C] are processed C, B, A and end up as [A,B,C] there.
        for (int i = updateItems.size() - 1; i >= 0; i--) {
            restartDownload(updateItems.get(i));
        }
    }

    @Override
    public void initMiddle(TextView tv) {
        super.initMiddle(tv);
        tv.setText(R.string.game_management);
    }

    public void ignoreUpdate(UpdateItem update) {
        // The change is written through GameInfoDao, and reloadLists then rebuilds every section
        // from the database instead of moving the row by hand.
        GameInfoDao.getInstance(OwnerGameActivity.this).markInstalled(update.getAppInfo(), OwnerGameActivity.this);
        reloadLists();
        selectedPosition = -1;
        adapter.notifyDataSetChanged();
    }

}
