/*
 * Opens RankingThemeActivity for the tapped themed item, passing its name and id. The id goes in
 * the special extra, which that activity sends as topicid.
 */
package com.solmera.owl.modules.main.outside;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.solmera.owl.entity.RankingThemeItem;

class ThemeItemClickListener implements View.OnClickListener {
    final RankingPagerAdapter owner;
    final RankingThemeItem item;

    ThemeItemClickListener(RankingPagerAdapter owner, RankingThemeItem item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        Context context = v.getContext();
        Intent intent = new Intent(context, RankingThemeActivity.class);
        intent.putExtra("categoryNameStr", item.name);
        intent.putExtra("special", item.id);
        context.startActivity(intent);
    }
}
