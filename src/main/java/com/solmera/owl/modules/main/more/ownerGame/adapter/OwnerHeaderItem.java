/*
 * Draws the top row of the owner game list with the free space on external storage and on the data
 * partition. Both figures come from StatFs as block size times available blocks, are formatted
 * with FileUtil.formatSize and put into a format string resource.
 */
package com.solmera.owl.modules.main.more.ownerGame.adapter;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.solmera.framework.util.FileUtil;
import com.solmera.framework.widget.adapter.ChatItem;
import com.solmera.owl.R;

import java.io.File;

public class OwnerHeaderItem implements ChatItem {

    @Override
    public int getViewType() {
        // Type 5 keeps this layout apart from the header, downloading and installed row types.
        return 5;
    }

    @Override
    public View getView(Context context, LayoutInflater inflater, View convertView) {
        // Free space is measured only when the view is inflated; a recycled view keeps the figures
        // from its first measurement.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.owner_game_top_item, null);
            TextView dataSizeText = (TextView) convertView.findViewById(R.id.tex_data_size);
            TextView sdcardSizeText = (TextView) convertView.findViewById(R.id.tex_sdcard_size);

            // 获取SDCard可用空间
            File sdcardFile = Environment.getExternalStorageDirectory();
            if (sdcardFile.exists()) {
                StatFs sf = new StatFs(sdcardFile.getPath());
                // Both factors are long, so the product is a long multiplication: 4096-byte blocks
                // times 500000 free blocks gives 2048000000 bytes, beyond the int range.
                long blockBytes = sf.getBlockSize();
                long availables = sf.getAvailableBlocks();
                long spaceSize = blockBytes * availables;
                sdcardSizeText.setText(String.format(context.getString(R.string.sdcard_free_size), FileUtil.formatSize(spaceSize)));
            } else {
                // A missing external storage directory shows the same data_size_error text as a
                // missing data directory.
                sdcardSizeText.setText(R.string.data_size_error);
            }
            // 获取data可用空间
            File dataFile = Environment.getDataDirectory();
            if (dataFile.exists()) {
                StatFs sf = new StatFs(dataFile.getPath());
                long blockBytes = sf.getBlockSize();
                long availables = sf.getAvailableBlocks();
                long spaceSize = blockBytes * availables;
                dataSizeText.setText(String.format(context.getString(R.string.data_free_size), FileUtil.formatSize(spaceSize)));
            } else {
                dataSizeText.setText(R.string.data_size_error);
            }
        }
        return convertView;
    }
}
