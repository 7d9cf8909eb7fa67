/*
 * Opens the file manager app's store listing when its pager icon is tapped. On devices whose
 * gmsversion property is empty it opens a Baidu store page, otherwise its Google Play page, and it
 * starts the intent through the adapter's context.
 */
package com.garraro.sc002.everwell;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class FileManagerClickListener implements  View.OnClickListener {
    final AboutPagerAdapter adapter;

    FileManagerClickListener(AboutPagerAdapter a){
        adapter = a;
    }
    @Override
    public void onClick(View v) {
        String url;
        if("".equals(AboutPagerAdapter.getGmsVersion())){
            url = "http://shouji.baidu.com/software/item?docid=6897391";
        } else {
            url = "https://play.google.com/store/apps/details?id=com.melrolia.filemanager";
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        adapter.context.startActivity(intent);
    }
}
