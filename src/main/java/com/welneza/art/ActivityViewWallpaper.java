/*
 * Shows the wallpaper in the static field full screen, with a close button. The field must be set
 * before the activity starts, and a null value closes it at once. A downloaded wallpaper loads
 * from its local file, otherwise from its link.
 */
package com.welneza.art;

import Models.UWallpaper;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.welneza.art.ui.BassActivity;

// full-screen preview of a wallpaper
public class ActivityViewWallpaper extends BassActivity {

    public static UWallpaper wallpaper;
    ImageView image, close;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Returns right after finish so no layout is set and nothing reads the null field.
        if (wallpaper == null) {
            finish();
            return;
        }

        // Hides the status bar for an edge-to-edge preview.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        setContentView(R.layout.activity_view_wallpaper);

        image = findViewById(R.id.image);
        close = findViewById(R.id.close);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // A downloaded file is loaded from disk, which avoids the network.
        if (wallpaper.isDownloaded()) {
            Glide.with(this).load(wallpaper.getDownloadPath()).into(image);
        } else {
            Glide.with(this).load(wallpaper.getLink()).into(image);
        }
    }
}
