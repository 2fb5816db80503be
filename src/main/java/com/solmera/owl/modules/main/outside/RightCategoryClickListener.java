/*
 * Opens RankingCategoryActivity for a row's right category, passing its name resource and type as
 * extras. It is only bound to rows whose right icon is non-zero.
 */
package com.solmera.owl.modules.main.outside;

import android.content.Context;
import android.content.Intent;
import android.view.View;

/**
 * 右侧分类单击事件处理
 *
 */
class RightCategoryClickListener implements View.OnClickListener {
    final RankingCategoryAdapter adapter;
    final RankingCategoryItem category;

    RightCategoryClickListener(RankingCategoryAdapter adapter, RankingCategoryItem category) {
        this.adapter = adapter;
        this.category = category;
    }

    @Override
    public void onClick(View view) {
        // Stops the press scale animation that RankingCategoryAdapter.onTouch started before the
        // new screen opens.
        view.clearAnimation();
        Context context = view.getContext();
        Intent intent = new Intent(context, RankingCategoryActivity.class);
        intent.putExtra("categoryName", category.getRightName());
        intent.putExtra("categoryType", category.getRightType());
        context.startActivity(intent);
    }
}
