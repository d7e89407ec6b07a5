/*
 * Shows articles from a single news domain. It reads the domain and category id from the launching
 * intent, puts the domain in the header, and passes both to a new ReadByDomainFragment as its
 * arguments. Realm is initialized before the fragment is added.
 */
package com.zennelia.news.app.activity.rbdomain;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zennelia.news.app.R;
import com.zennelia.news.app.utils.Define;

import io.realm.Realm;

public class ReadByDomainActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_domain);
        Realm.init(this);
        // With no extras, the domain stays null and the category stays 0; the fragment still gets
        // both, and the header text is set to null.
        String domain = null;
        int categoryId = 0;
        Intent intent = getIntent();
        if (intent.getExtras() != null) {
            domain = intent.getExtras().getString(Define.IntentKey.SEND_KEY_DOMAIN);
            categoryId = intent.getExtras().getInt(Define.IntentKey.SEND_KEY_CAT_ID);
        }
        Bundle bundle = new Bundle();
        bundle.putString(Define.IntentKey.SEND_KEY_DOMAIN, domain);
        bundle.putInt(Define.IntentKey.SEND_KEY_CAT_ID, categoryId);

        TextView domainTitle = findViewById(R.id.domain);
        ImageView imageView = findViewById(R.id.button_press_back);
        // The back arrow calls the activity's own back handling directly.
        imageView.setOnClickListener(v -> super.onBackPressed());

        domainTitle.setText(domain);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment domainFragment = new ReadByDomainFragment();
        domainFragment.setArguments(bundle);
        transaction.replace(
                R.id.container_layout,
                domainFragment);
        transaction.commit();
    }
}
