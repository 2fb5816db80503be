package com.solmera.owl.service;

import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.solmera.framework.net.task.HttpRequest;
import com.solmera.owl.ApiUrls;
import com.solmera.owl.AppPrefs;
import com.solmera.owl.R;
import com.solmera.owl.db.GameInfoDao;
import com.solmera.owl.entity.AppInfo;
import com.solmera.owl.entity.AppIsGameInfo;
import com.solmera.owl.modules.main.desktop.DesktopController;
import com.solmera.owl.util.AppListReporter;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 猫头鹰桌面服务: the floating owl button, shown over the home screen while the float-window
 * setting is on (OwlHandler checks the app in front every second; ScreenStateReceiver pauses that
 * while the screen is off). The button is dragged to either edge (OwlTouchListener) and a tap
 * opens the game desktop (DesktopController in a DesktopPopupLayout). It also counts the play of
 * the app's games (onForegroundChanged) and sends it to the server (appSynchro, AppGameCallback).
 * KeepWatchAppBroadcase starts it on every broadcast it gets, each minute's time tick included.
 */
public class OwlDesktopService extends Service implements OnUpdateListener {

    static WindowManager windowManager;
    static WindowManager.LayoutParams layoutParams;
    /** The game of the app's list that is in front; null while none is. */
    private static String playingPackage;

    OwlDesktopService serviceInstance;
    TextView floatButton;
    int buttonWidth;
    int buttonHeight;
    int animWidth;
    int animHeight;
    CharSequence desktopText;
    DesktopController desktopView;
    DesktopPopupLayout popupLayout;
    /** The button is in the window. */
    boolean running;
    Handler handler;
    View toastView;
    /** When the play counts began: the service's start, then each reply to their upload. */
    long createTime;
    private ScreenStateReceiver screenReceiver;
    private final Set<String> homePackages = new HashSet<String>();
    private String foregroundPackage = "";
    private long playStartTime;

    /** A game started from the app is in front (push messages then make no notification). */
    public static boolean isInLaunchedApp() {
        return playingPackage != null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        serviceInstance = this;
        createTime = System.currentTimeMillis();
        windowManager = (WindowManager) getApplicationContext().getSystemService(WINDOW_SERVICE);

        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        for (ResolveInfo info : getPackageManager().queryIntentActivities(home, PackageManager.MATCH_DEFAULT_ONLY)) {
            homePackages.add(info.activityInfo.packageName);
        }

        Resources res = getResources();
        buttonWidth = res.getDimensionPixelSize(R.dimen.desktop_button_width);
        buttonHeight = res.getDimensionPixelSize(R.dimen.desktop_button_height);
        animWidth = res.getDimensionPixelSize(R.dimen.desktop_anim_width);
        animHeight = res.getDimensionPixelSize(R.dimen.desktop_anim_height);
        desktopText = getText(R.string.desktop_text);

        // x and y are offsets from the screen's centre: the button rests at x = ±width/2.
        int[] point = AppPrefs.getPoint(this);
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.x = point[0];
        layoutParams.y = point[1];
        layoutParams.width = buttonWidth;
        layoutParams.height = buttonHeight;

        floatButton = new TextView(this);
        floatButton.setText(desktopText);
        floatButton.setTextSize(13.0f);
        floatButton.setTextColor(res.getColor(R.color.desktop_text));
        floatButton.setPadding(buttonHeight / 4, 0, buttonHeight / 4, 0);
        floatButton.setGravity((point[0] > 0 ? Gravity.RIGHT : Gravity.LEFT) | Gravity.CENTER_VERTICAL);
        floatButton.setOnTouchListener(new OwlTouchListener(this));

        handler = new OwlHandler(this);
        screenReceiver = new ScreenStateReceiver(this);
        IntentFilter screenFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
        screenFilter.addAction(Intent.ACTION_USER_PRESENT);
        registerReceiver(screenReceiver, screenFilter);
        handler.sendEmptyMessage(OwlHandler.MCHECKTIME);

        // Counts left from before are sent now.
        uploadPlayCounts();
    }

    @Override
    public void onDestroy() {
        handler.removeMessages(OwlHandler.MCHECKTIME);
        unregisterReceiver(screenReceiver);
        refresh();
        if (running) {
            windowManager.removeView(floatButton);
            running = false;
        }
        super.onDestroy();
    }

    /**
     * Closes the game desktop. The controller is dropped first (OwlHandler shows the button again
     * once it is null), then told to let go of its receivers and loading; it calls this back, which
     * then finds nothing left to close.
     */
    @Override
    public void refresh() {
        if (popupLayout != null) {
            windowManager.removeView(popupLayout);
            popupLayout = null;
        }
        if (desktopView != null) {
            DesktopController controller = desktopView;
            desktopView = null;
            controller.refresh();
        }
    }

    /** The button's face at rest: 1 on the right edge, 2 on the left. */
    void updateButtonIcon(int side) {
        floatButton.setBackgroundResource(side == 1 ? R.drawable.desktop_owl_right : R.drawable.desktop_owl_left);
    }

    /** The home screen (a launcher) is in front. */
    boolean isFromHome() {
        return homePackages.contains(foregroundPackage);
    }

    /**
     * The app in front is pkg ("" while the screen is off). Leaving one of the app's games ends a
     * play: its count, time (s) and last play (s) are stored and the counts sent.
     */
    void onForegroundChanged(String pkg) {
        if (pkg.equals(foregroundPackage)) {
            return;
        }
        foregroundPackage = pkg;
        GameInfoDao dao = GameInfoDao.getInstance(this);
        if (playingPackage != null) {
            AppInfo game = dao.loadAll().get(playingPackage);
            if (game != null) {
                game.playCount++;
                game.playTime += (System.currentTimeMillis() - playStartTime) / 1000;
                game.lastPlayTime = System.currentTimeMillis() / 1000;
                ContentValues values = new ContentValues();
                values.put("playCount", game.playCount);
                values.put("playTime", game.playTime);
                values.put("lastPlayTime", game.lastPlayTime);
                dao.updateByPackage(values, playingPackage);
            }
            playingPackage = null;
            uploadPlayCounts();
        }
        if (dao.loadAll().containsKey(pkg)) {
            playingPackage = pkg;
            playStartTime = System.currentTimeMillis();
        }
    }

    /** Sends the play counts of a logged-in user; AppGameCallback clears them once taken. */
    private void uploadPlayCounts() {
        if (AppPrefs.getUserId(this) <= 0) {
            return;
        }
        List<AppInfo> played = GameInfoDao.getInstance(this).getPlayedGames();
        if (played.isEmpty()) {
            return;
        }
        HttpRequest request = new HttpRequest(ApiUrls.getInstance().appSynchro);
        request.addParam("appList", (Object) AppListReporter.gson.toJson(played));
        request.setListener(new AppGameCallback(this, played).setBackType(AppIsGameInfo.class));
        request.start(this);
    }
}
