/*
 * Feeds a list of ranking categories laid out two per row. Each RankingCategoryItem holds a left
 * and a right icon, name, tip and value, and the last of the five rows has only a left entry. The
 * constructor builds the rows from a RankingPosition, or builds the same rows with zero values
 * when there is none. updateCategories rebuilds them when new data arrives. Each visible side gets
 * a click listener that opens its category, and this adapter is its touch listener, which plays a
 * scale animation on press.
 */
package com.solmera.owl.modules.main.outside;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmera.owl.R;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * <p/>分类适配器
 */
public class RankingCategoryAdapter extends BaseAdapter implements View.OnTouchListener {
    private List<RankingCategoryItem> categories;
    private Context context;

    /**
     * Row order is fixed. With data, the two values of each row come from the rankingPosition
     * slots 4 and 7, 3 and 14, 10 and 9, 2 and 8, then 11 alone; without data they are 0.
     */
    public RankingCategoryAdapter(Context context, RankingPosition rankingPosition) {
        this.context = context;
        categories = new ArrayList<>();
        //有数据时使用数据，没有数据则显示默认
        if (rankingPosition != null) {
            categories.add(new RankingCategoryItem(R.drawable.new_img1,
                    R.drawable.new_img2, R.string.ranking_category_1,
                    R.string.ranking_category_2, R.string.ranking_category_1_tip,
                    R.string.ranking_category_2_tip, rankingPosition.slot4, rankingPosition.slot7));

            categories.add(new RankingCategoryItem(R.drawable.new_img3,
                    R.drawable.new_img4, R.string.ranking_category_3,
                    R.string.ranking_category_4, R.string.ranking_category_3_tip,
                    R.string.ranking_category_4_tip, rankingPosition.slot3, rankingPosition.slot14));

            categories.add(new RankingCategoryItem(R.drawable.new_img5,
                    R.drawable.new_img6, R.string.ranking_category_5,
                    R.string.ranking_category_6, R.string.ranking_category_5_tip,
                    R.string.ranking_category_6_tip, rankingPosition.slot10, rankingPosition.slot9));

            categories.add(new RankingCategoryItem(R.drawable.new_img7,
                    R.drawable.new_img8, R.string.ranking_category_7,
                    R.string.ranking_category_8, R.string.ranking_category_7_tip,
                    R.string.ranking_category_8_tip, rankingPosition.slot2, rankingPosition.slot8));

            // Zero icon, name and tip on the right side mark that side as empty, and getView then
            // hides it.
            categories.add(new RankingCategoryItem(R.drawable.new_img9, 0,
                    R.string.ranking_category_9, 0,
                    R.string.ranking_category_9_tip, 0, rankingPosition.slot11, 0));
        } else {
            categories.add(new RankingCategoryItem(R.drawable.new_img1,
                    R.drawable.new_img2, R.string.ranking_category_1,
                    R.string.ranking_category_2, R.string.ranking_category_1_tip,
                    R.string.ranking_category_2_tip, 0, 0));

            categories.add(new RankingCategoryItem(R.drawable.new_img3,
                    R.drawable.new_img4, R.string.ranking_category_3,
                    R.string.ranking_category_4, R.string.ranking_category_3_tip,
                    R.string.ranking_category_4_tip, 0, 0));

            categories.add(new RankingCategoryItem(R.drawable.new_img5,
                    R.drawable.new_img6, R.string.ranking_category_5,
                    R.string.ranking_category_6, R.string.ranking_category_5_tip,
                    R.string.ranking_category_6_tip, 0, 0));

            categories.add(new RankingCategoryItem(R.drawable.new_img7,
                    R.drawable.new_img8, R.string.ranking_category_7,
                    R.string.ranking_category_8, R.string.ranking_category_7_tip,
                    R.string.ranking_category_8_tip, 0, 0));

            categories.add(new RankingCategoryItem(R.drawable.new_img9, 0,
                    R.string.ranking_category_9, 0,
                    R.string.ranking_category_9_tip, 0, 0, 0));
        }
    }

    /**
     * Five in every case, since both the constructor and updateCategories build exactly five rows.
     */
    public int getCount() {
        return categories.size();
    }

    public Object getItem(int i) {
        return categories.get(i);
    }

    public long getItemId(int i) {
        return i;
    }

    /**
     * 处理分类
     */
    public void updateCategories(RankingPosition rankingPosition) {
        // A null argument leaves the current rows unchanged but still notifies the list. A
        // non-null one replaces the list with newly built rows in the constructor's order.
        if (rankingPosition != null) {
            categories = null;
            categories = new ArrayList<>();
            categories.add(new RankingCategoryItem(R.drawable.new_img1,
                    R.drawable.new_img2, R.string.ranking_category_1,
                    R.string.ranking_category_2, R.string.ranking_category_1_tip,
                    R.string.ranking_category_2_tip, rankingPosition.slot4, rankingPosition.slot7));

            categories.add(new RankingCategoryItem(R.drawable.new_img3,
                    R.drawable.new_img4, R.string.ranking_category_3,
                    R.string.ranking_category_4, R.string.ranking_category_3_tip,
                    R.string.ranking_category_4_tip, rankingPosition.slot3, rankingPosition.slot14));

            categories.add(new RankingCategoryItem(R.drawable.new_img5,
                    R.drawable.new_img6, R.string.ranking_category_5,
                    R.string.ranking_category_6, R.string.ranking_category_5_tip,
                    R.string.ranking_category_6_tip, rankingPosition.slot10, rankingPosition.slot9));

            categories.add(new RankingCategoryItem(R.drawable.new_img7,
                    R.drawable.new_img8, R.string.ranking_category_7,
                    R.string.ranking_category_8, R.string.ranking_category_7_tip,
                    R.string.ranking_category_8_tip, rankingPosition.slot2, rankingPosition.slot8));

            categories.add(new RankingCategoryItem(R.drawable.new_img9, 0,
                    R.string.ranking_category_9, 0,
                    R.string.ranking_category_9_tip, 0, rankingPosition.slot11, 0));

        }
        this.notifyDataSetChanged();
    }

    public View getView(int i, View view, ViewGroup viewGroup) {
        // Converted views are reused without a holder, so every lookup below repeats on each bind.
        if (view == null) {
            // 如果缓存区没有适合的view，就根据layout文件创建新建一个view
            view = LayoutInflater.from(context).inflate(
                    R.layout.ranking_category_item, null);
        }

        // Positions map one to one onto the five rows built in the constructor or in
        // updateCategories.
        RankingCategoryItem item = categories.get(i);
        View leftView = view.findViewById(R.id.category_left);
        int resLeft = item.getLeftIcon();
        View.OnClickListener listener = null;
        // A side with icon 0 is made INVISIBLE, so it is hidden but still takes its space in the
        // row.
        if (resLeft == 0) {
            leftView.setVisibility(View.INVISIBLE);
        } else {
            leftView.setVisibility(View.VISIBLE);
            ((ImageView) view.findViewById(R.id.topic_img)).setImageResource(resLeft);
            ((TextView) view.findViewById(R.id.category_name)).setText(context.getResources().getText(item.getLeftName()));

            // New listeners are made on each bind, so a recycled view always opens the category it
            // currently shows.
            listener = new LeftCategoryClickListener(this, item);
            leftView.setOnClickListener(listener);
            leftView.setOnTouchListener(this);
        }

        View rightView = view.findViewById(R.id.category_right);
        int resRight = item.getRightIcon();
        // The right side follows the same rule; only the fifth row has a zero right icon.
        if (resRight == 0) {
            rightView.setVisibility(View.INVISIBLE);
        } else {
            rightView.setVisibility(View.VISIBLE);
            ((ImageView) view.findViewById(R.id.topic_img1)).setImageResource(resRight);
            ((TextView) view.findViewById(R.id.category_name1)).setText(context.getResources().getText(item.getRightName()));
            listener = new RightCategoryClickListener(this, item);
            rightView.setOnClickListener(listener);
            rightView.setOnTouchListener(this);

        }

        return view;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Only ACTION_DOWN plays the animation. Returning false lets the view go on handling the
        // touch and fire its click listener.
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                playClickAnimation(view);
                break;
        }
        return false;
    }

    // 按下时播放缩放动画
    private void playClickAnimation(View target) {
        // Loads the scalemiddle animation again for each press and runs it on the touched tile.
        Animation scaleAnimation = AnimationUtils.loadAnimation(context, R.anim.scalemiddle);
        target.startAnimation(scaleAnimation);
    }
}
