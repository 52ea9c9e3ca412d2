/*
 * A screen whose one retry button rechecks connectivity on each tap. While the device is offline
 * it shows a toast and stays; once a connection is back, it starts the home screen and finishes
 * itself.
 */
package com.rendatra.kinohit.utilits;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.rendatra.kinohit.MainActivity;
import com.rendatra.kinohit.R;

/**
 * Opened by every failed request and by a missing connection. The retry goes back to the home
 * screen once a connection is there.
 */
public class NoInternet extends AppCompatActivity {
    private Button btn_retry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_internet);

        btn_retry = findViewById(R.id.btn_retry);
        btn_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                if (CheckInternet.isConnected(context)) {
                    startActivity(new Intent(context, MainActivity.class));
                    // Finishing takes this screen off the back stack, so going back from the home
                    // screen does not return here.
                    finish();
                } else {
                    Toast.makeText(context, "Нет подключения к интернету", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
