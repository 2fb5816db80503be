/*
 * Opens the full-size viewer when a topic's first-image thumbnail is tapped. TopicListItem.getView
 * attaches a new instance on each bind. It builds an intent for ShowBigImageActivity that carries
 * big and small URLs derived from the same filename, then starts it with a fade transition.
 */
package com.solmera.owl.modules.main.inside.listitem;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.solmera.owl.ApiUrls;
import com.solmera.owl.R;
import com.solmera.owl.entity.ImageContent;
import com.solmera.owl.modules.main.inside.ShowBigImageActivity;

class BigImageClickListener implements View.OnClickListener{

    final TopicListItem topicItem;
    final Context context;
    final ImageContent image;
    BigImageClickListener(TopicListItem topicItem,final Context context,final ImageContent image){
        this.topicItem = topicItem;
        this.context = context;
        this.image = image;
    }


    @Override
    public void onClick(View v) {
        Intent intent = new Intent(context, ShowBigImageActivity.class);
        intent.putExtra("url_big",
                ApiUrls.getInstance().getThemeBigImageUrl(image.filename));
        intent.putExtra("url_small",
                ApiUrls.getInstance().getThemeSmallImageUrl(image.filename));
        // Dimensions are sent only when the width is known. A width of 0 counts as missing, the
        // same test getView uses before sizing the thumbnail.
        if (image.width !=0 ){
            intent.putExtra("width", image.width);
            intent.putExtra("height", image.height);
        }
        // The stored context must be an Activity, since the transition call below casts it.
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(
                R.anim.background_in_alpha, R.anim.background_out_alpha);
    }
}
