/*
 * Offers HD and SD buttons for one video. Each button opens MoviePlayerActivity and passes on the
 * matching URL from the "link_hd" or "link_sd" extra under the single key "link", so the player
 * needs only one extra whichever quality was picked.
 */
package com.rendatra.kinohit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

public class SetQuality extends AppCompatActivity {

    // адаптация интерфейса для выбра качество сериала
    private Button watch_hd;
    private Button watch_sd;

    private String link_video_sd;
    private String link_video_hd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_quality);

        watch_hd = findViewById(R.id.watch_hd);
        watch_sd = findViewById(R.id.watch_sd);

        Intent intent = getIntent();
        // Read once in onCreate. If an extra is absent, the value is null and is passed on to the
        // player as null.
        link_video_sd = intent.getStringExtra("link_sd");
        link_video_hd = intent.getStringExtra("link_hd");

        watch_hd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                Intent intent = new Intent(context, MoviePlayerActivity.class);
                intent.putExtra("link", link_video_hd);
                startActivity(intent);
            }
        });

        watch_sd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                Intent intent = new Intent(context, MoviePlayerActivity.class);
                intent.putExtra("link", link_video_sd);
                startActivity(intent);
            }
        });
    }
}
