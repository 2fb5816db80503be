/*
 * Caches the views of one feed row. SquareFeedAdapter.getView fills it once per inflated row,
 * stores it as the row's tag, and reuses it when the row is recycled.
 */
package com.solmera.owl.modules.main.square;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solmera.framework.widget.AsyncImageView;

class FeedViewHolder{
    public View playLayout;//语音层
    public TextView playText;//语音时长
    TextView contentText;// 话题内容
    TextView timeText;// 发表时间
    TextView commentCountText;// 评论个数
    TextView likeCountText;// 点赞个数
    TextView appNameText;// 游戏名
    TextView nameText; // 用户名称
    /**
     * Shows either a bottomTitleIds string or the literal "发现", chosen in
     * SquareFeedAdapter.getView by the length of packageName.
     */
    TextView zaiwanTipText;
    AsyncImageView faceImage;// 用户头像
    AsyncImageView contentImage;//话题图片
    /**
     * SquareFeedAdapter.updatePlayState switches between playIcon and playProgress.
     */
    public ImageView playIcon;
    public ProgressBar playProgress;
}
