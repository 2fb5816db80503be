/*
 * Registration step where the user picks favourite games from a paged gallery of locally stored
 * games. GameSelectListener edits selectedApps and redraws iconViews, which are package-visible so
 * it can reach them. The title bar's right button reads "下一步" and runs FriendImportClickListener,
 * which opens friend import and then calls markSelectedAsPlayed.
 */
package com.solmera.owl.modules.regedit;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmera.owl.BaseActivity;
import com.solmera.owl.R;
import com.solmera.owl.db.GameInfoDao;
import com.solmera.owl.entity.AppInfo;
import com.solmera.owl.modules.main.game.GameGalleryAdapter;
import com.solmera.owl.util.AppListReporter;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RegeditCheckedLikeGameActivity extends BaseActivity {

    private GameGalleryAdapter gamePagerAdapter;
    /**
     * Each id is resolved into iconViews in the same order in onCreate, so this array must not be
     * longer than iconViews.
     */
    int [] iconLayoutIds = new int [] {
            R.id.layout_icon0,
            R.id.layout_icon1,
            R.id.layout_icon2,
            R.id.layout_icon3
    };
    int currentIndex = 0;
    /**
     * Its length is the selection cap that GameSelectListener enforces.
     */
    View [] iconViews= new View[4];
    
    Set<AppInfo> selectedApps = new HashSet<AppInfo>();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regedit_check_like_game);
        
        initGamePager((ViewPager) findViewById(R.id.view_pager_game));
        
        for (int i = 0; i < iconLayoutIds.length; i++) {
            iconViews[i] = findViewById(iconLayoutIds[i]);
        }
    }
    
    private void initGamePager(ViewPager gamePager) {
        List<AppInfo> gameList = GameInfoDao.getInstance(this).getOwnerGames();
        gamePagerAdapter = new GameGalleryAdapter(gameList, getLayoutInflater(), new int [] {R.id.row_one, R.id.row_two, R.id.row_three});
        gamePager.setAdapter(gamePagerAdapter);
        gamePagerAdapter.setClickListener(new GameSelectListener(this));
    }
    
    @Override
    public void initRight(ImageView iconView, TextView textView, View bgView){
        bgView.setVisibility(View.VISIBLE);
        textView.setText("下一步");
        bgView.setOnClickListener(new FriendImportClickListener(this));
        super.initRight(iconView, textView, bgView);
    }
 
    protected void markSelectedAsPlayed() {
        if (selectedApps.size() > 0) {
            // Whole seconds since the epoch; for example, 12345 ms becomes 12.
            long now = System.currentTimeMillis() / 1000;
            for(AppInfo info : selectedApps) {
                // The fields are set on the selected objects before reporting; an empty selection
                // skips both the update and the report.
                info.playCount = 1;
                info.lastPlayTime = now;
            }
            AppListReporter.reportInstalledApps(getApplicationContext());
        }
    }

}
