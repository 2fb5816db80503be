/*
 * Pages the desktop game list in a ViewPager, with 3 rows of 4 icons per page, and hosts the
 * delete-confirmation window. instantiateItem binds each slot to its app: label, download-state
 * tag, new-install badge, icon, click and long-click listeners, and delete mode as read from
 * ShakeAnimator's static flag. getItemPosition returns POSITION_NONE, so notifyDataSetChanged
 * rebuilds every page; the receivers and listeners here rely on that to show changes. The delete
 * window is added through WindowManager and removed by refresh.
 */
package com.solmera.owl.modules.main.desktop;

import android.content.Context;
import android.graphics.PixelFormat;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmera.framework.widget.AsyncImageView;
import com.solmera.owl.R;
import com.solmera.owl.anim.ShakeAnimator;
import com.solmera.owl.entity.AppInfo;
import com.solmera.owl.service.OnUpdateListener;

import java.util.List;

/**
 * 桌面所有应用的轮播图.
 */
public class GameGalleryAdapter extends PagerAdapter implements OnUpdateListener {
    /**
     * The constructor stores the caller's list reference, so DownloadReceiver's removals from the
     * controller's list appear here.
     */
    private List<AppInfo> appList;
    /**
     * The outer listener that is refreshed after item clicks. It is null when the two-argument
     * constructor is used.
     */
    OnUpdateListener listener;
    /**
     * Static, so one animator serves every adapter instance.
     */
    private static ShakeAnimator selectionManager = new ShakeAnimator();

    private static int[] rowIds = { R.id.row_one, R.id.row_two, R.id.row_three };
    private static int[] itemIds = { R.id.item_one, R.id.item_two, R.id.item_three, R.id.item_four };

    private LayoutInflater inflater;
    /**
     * Package of the app last opened from the desktop. Its slot's selection view is marked
     * selected on the next bind.
     */
    String selectedPackage = null;// 当前选中项的packageName
    private ImageView selectedIcon = null;// 当前选中项的icon
    private DeleteGameDialog deleteDialog;
    private WindowManager.LayoutParams params;
    private WindowManager windowManager;

    public GameGalleryAdapter(List<AppInfo> appList, Context context) {
        this.appList = appList;
        inflater = LayoutInflater.from(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    public GameGalleryAdapter(List<AppInfo> appList, Context context, OnUpdateListener updateListener) {
        this(appList, context);
        listener = updateListener;
    }

    @Override
    public int getCount() {
        // This is the ceiling of size over 12: 24 apps give 2 pages, 25 give 3, and an empty list
        // gives 0.
        int count = appList.size() / (rowIds.length * itemIds.length);
        int leftCount = appList.size() % (rowIds.length * itemIds.length);
        if (leftCount != 0) {
            count = count + 1;
        }
        return count;
    }

    /**
     * 是否来自对象.
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * 销毁item的view，相当于ViewGroup.removeView.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Log.e("scroll desktop", "ondestroy called");
        container.removeView((View) object);
    }

    /**
     * 默认调用，强制刷新数据.
     */
    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager discard and re-create every page on notifyDataSetChanged.
        return POSITION_NONE;
    }

    /**
     * 实例化view，相当于ArrayAdapter的getView.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View childViews = inflater.inflate(R.layout.game_gallery_local_three_row_desktop, null);
        for (int i = 0; i < rowIds.length; i++) {
            View row = childViews.findViewById(rowIds[i]);
            for (int j = 0; j < itemIds.length; j++) {
                View item = row.findViewById(itemIds[j]);
                // The flattened index is page*12 + row*4 + column, so page 1, row 2, column 3
                // gives 12+8+3 = 23.
                int index = rowIds.length * position * itemIds.length + itemIds.length * i + j;
                // Slots past the end of the list become INVISIBLE rather than GONE, so a partial
                // last page keeps the grid layout.
                if (index < appList.size()) {
                    item.setVisibility(View.VISIBLE);
                    AsyncImageView icon = (AsyncImageView) item.findViewById(R.id.image_src);
                    TextView appName = (TextView) item.findViewById(R.id.game_name);
                    ImageView selection = (ImageView) item.findViewById(R.id.game_selected);
                    // Appends the label to whatever text the layout already holds.
                    appName.setText(appName.getText().toString() + appList.get(index).appLabel);
                    if (TextUtils.equals(appList.get(index).packageName, selectedPackage)) {
                        selection.setSelected(true);
                    } else {
                        selection.setSelected(false);
                    }
                    AppInfo appInfo = appList.get(index);
                    // The result of getState goes to the click listener, while the switch below
                    // reads the state field.
                    int state = appInfo.getState(childViews.getContext());
                    TextView notInstalled = (TextView) item.findViewById(R.id.not_installed_flag);
                    int isNewInstall = appInfo.getIsNewInstall(childViews.getContext());
                    // State 1 shows paused, 2 shows downloading and 5 shows downloaded; any other
                    // state hides the tag.
                    switch (appInfo.state) {
                    case 1:
                        notInstalled.setText(R.string._pause);
                        break;
                    case 2:
                        notInstalled.setText(R.string.downloading);
                        break;
                    case 5:
                        notInstalled.setText(R.string.downloaded);
                        break;
                    default:
                        notInstalled.setVisibility(View.GONE);
                    }
                    if (isNewInstall == 1) {
                        item.findViewById(R.id.new_game).setVisibility(View.VISIBLE);
                    }
                    // The big icon is used when either isOwnerGame or state is 6; otherwise the
                    // uninstalled icon is used.
                    if (appInfo.isOwnerGame == 6 || appInfo.state == 6) {
                        icon.setUrl(appInfo.getBigIcon());
                    } else {
                        icon.setUrl(appInfo.getUninstallIcon());
                    }
                    item.setOnClickListener(new GameItemClickListener(this, appInfo, state));
                    item.setOnLongClickListener(new GameItemLongClickListener(this));
                    // In shaking mode every bound item starts shaking and shows its delete mark.
                    if (ShakeAnimator.shaking) {
                        selectionManager.startShake(item);
                        item.findViewById(R.id.delete_index).setVisibility(View.VISIBLE);
                    } else {
                        item.findViewById(R.id.delete_index).setVisibility(View.INVISIBLE);
                    }
                } else {
                    item.setVisibility(View.INVISIBLE);
                }
            }
        }
        ViewGroup vp = (ViewGroup) container;
        vp.addView(childViews, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return childViews;
    }

    /**
     * Inflates the dialog once and reuses it until refresh sets it to null. Each call rewrites the
     * prompt and rebinds both buttons for the given app. The confirm listener receives the
     * application context rather than the caller's context.
     */
    public void showDeleteDialog(AppInfo appInfo, Context context) {
        Context appContext = context.getApplicationContext();
        if (deleteDialog == null) {
            deleteDialog = (DeleteGameDialog) LayoutInflater.from(context).inflate(R.layout.popup_dialog_delete_game,
                    null);
            deleteDialog.setPopupListener(this);
            params = new WindowManager.LayoutParams();
            // TYPE_SYSTEM_ALERT places the window above other apps and requires the
            // system-alert-window permission.
            params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            params.format = PixelFormat.RGBA_8888; // 支持透明
            params.gravity = Gravity.CENTER; // 默认居中
            /* 设置窗口的大小 */
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        String tip = String.format(context.getString(R.string.confirm_delete), appInfo.appLabel);
        ((TextView) deleteDialog.findViewById(R.id.input_body)).setText(tip);
        Button cancelbuBtn = (Button) deleteDialog.findViewById(R.id.cancel_btn);
        cancelbuBtn.setText(R.string.cancel);
        cancelbuBtn.setOnClickListener(new DialogCancelListener(this));
        Button confirmBtn = (Button) deleteDialog.findViewById(R.id.confirm_btn);
        confirmBtn.setText(R.string.confirm);
        confirmBtn.setOnClickListener(new DeleteConfirmListener(this, appInfo, appContext));
        windowManager.addView(deleteDialog, params);

    }

    @Override
    public void refresh() {
        // Removing the view and setting the field to null makes the next showDeleteDialog inflate
        // a fresh dialog. A second refresh does nothing.
        if (deleteDialog != null) {
            windowManager.removeView(deleteDialog);
            deleteDialog = null;
        }
    }
}
