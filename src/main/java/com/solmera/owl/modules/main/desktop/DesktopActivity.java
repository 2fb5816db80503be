/*
 * The activity form of the desktop screen. It reads the owner's games from the database, pages
 * them through a GameGalleryAdapter, and shows one radio-button dot per page, which
 * RadioPageChangeListener keeps in step. Its confirm button and sendGame both open the send-app
 * welcome screen.
 */
package com.solmera.owl.modules.main.desktop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.solmera.owl.R;
import com.solmera.owl.db.GameInfoDao;
import com.solmera.owl.entity.AppInfo;
import com.solmera.owl.modules.sendapp.SendAppWelcome;

import java.util.ArrayList;
import java.util.List;

/**
 * 桌面首页.
 */
public class DesktopActivity extends Activity {
    private LinearLayout radioGroup;
    private ViewPager viewPager;
    /**
     * initViews replaces this with the database result, and the adapter is given that same list.
     */
    private List<AppInfo> appList = new ArrayList<AppInfo>();
    private GameGalleryAdapter adapter;
    /**
     * Package-visible so RadioPageChangeListener can check the dot for the current page. It stays
     * null when there are no games.
     */
    RadioButton[] radioButtons;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_desktop);
        initViews();
    }

    private void initViews() {
        radioGroup = (LinearLayout) findViewById(R.id.radiogroup);
        viewPager = (ViewPager) findViewById(R.id.gallery_my_game);
        appList = GameInfoDao.getInstance(this).getOwnerGames();
        adapter = new GameGalleryAdapter(appList, this);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new RadioPageChangeListener(this));
        createRadioButtons(appList.size());
        bindConfirmButton();
    }

    private void bindConfirmButton() {
        Button mainButton = (Button) findViewById(R.id.confirm_btn);
        mainButton.setOnClickListener(new SendAppClickListener(this));
    }

    // 创建点的个数
    private void createRadioButtons(int size) {
        if (size > 0) {
            // This is the ceiling of size over 12, which matches the adapter's 12 items per page:
            // 12 games give 1 dot and 13 give 2.
            int count = (size - 1) / 12 + 1;
            radioButtons = new RadioButton[count];
            for (int i = 0; i < count; i++) {
                RadioButton radioButton = new RadioButton(this);
                // The sizes are raw pixels, 27 by 7, with an 8-pixel gap to the right of each dot.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(27, 7);
                lp.setMargins(0, 0, 8, 0);
                radioButton.setLayoutParams(lp);
                // A transparent button drawable hides the radio circle, so only the selector
                // background is visible.
                radioButton.setButtonDrawable(getResources().getDrawable(android.R.color.transparent));
                radioButton.setBackgroundResource(R.drawable.tab_selector_viewpage);
                if (i == 0) {
                    radioButton.setChecked(true);
                }
                radioButtons[i] = radioButton;
                radioGroup.addView(radioButton);
            }
        }
    }

    public void friendFragment(View view) {

    }

    public void sendGame(View view) {
        Intent intent = new Intent(this, SendAppWelcome.class);
        startActivity(intent);
    }
}
