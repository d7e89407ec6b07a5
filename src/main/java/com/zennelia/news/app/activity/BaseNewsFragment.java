/*
 * Fragment base with no view of its own, since onCreateView returns null; its two helpers pass
 * this fragment's context to WebViewUtils to resume or pause web views.
 */
package com.zennelia.news.app.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.zennelia.news.app.utils.WebViewUtils;

public class BaseNewsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    protected void resumeWebView(){
        // getContext() returns null while the fragment is not attached.
        WebViewUtils.resumeWebView(getContext());
    }

    protected void pauseWebView(){
        WebViewUtils.pauseWebView(getContext());
    }


}
