/*
 * Hosts the favorites list: it sets the shared container layout, initializes Realm, then puts a
 * new FavoritesFragment into container_layout. The replace runs on every onCreate, so a recreated
 * activity gets a fresh fragment.
 */
package com.zennelia.news.app.activity.favorites;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zennelia.news.app.R;

import io.realm.Realm;

public class FavoritesActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general);
        Realm.init(this);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(
                R.id.container_layout,
                new FavoritesFragment());
        transaction.commit();
    }
}
