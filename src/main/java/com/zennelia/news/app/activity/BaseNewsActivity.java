/*
 * Abstract activity base whose onCreate only hands the saved state on to AppCompatActivity.
 */
package com.zennelia.news.app.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public abstract class BaseNewsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
