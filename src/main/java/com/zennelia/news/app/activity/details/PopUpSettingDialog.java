/*
 * Bottom sheet on the article detail screen for bookmarking, sharing, closing, and picking one of
 * three font sizes. onCreateView takes the current host through getActivity() and loads the
 * AppConfig. It highlights the button that matches the stored font scale and wires every control
 * to a method of the host. Each font button updates the highlight, saves the new scale through
 * AppConfigDao and asks the host to redraw its text. The host must be a DetailArticleActivity, or
 * the casts throw ClassCastException.
 */
package com.zennelia.news.app.activity.details;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennelia.news.app.R;
import com.zennelia.news.app.activity.BaseNewsActivity;
import com.zennelia.news.app.db.AppConfigDao;
import com.zennelia.news.app.model.AppConfig;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class PopUpSettingDialog extends BottomSheetDialogFragment {

    /**
     * Replaced in onCreateView, so the value given to the constructor only lasts until the view is
     * built.
     */
    private DetailArticleActivity activity;

    private TextView buttonSmall;
    private TextView buttonNormal;
    private TextView buttonLarge;

    /**
     * Loaded once per view creation; each font button changes it in place before writing it back
     * with AppConfigDao.update.
     */
    private AppConfig appConfig;

    /**
     * The cast throws ClassCastException if the given activity is not a DetailArticleActivity.
     */
    public PopUpSettingDialog(Activity activity) {
        this.activity = (DetailArticleActivity) activity;
    }

    /**
     * Used when the system rebuilds the sheet, e.g. after a rotation; onCreateView then takes the
     * new host.
     */
    public PopUpSettingDialog() {
    }

    /**
     * The parameter is typed as BaseNewsActivity, but the constructor still requires a
     * DetailArticleActivity at run time.
     */
    public static PopUpSettingDialog newInstance(BaseNewsActivity activity) {
        PopUpSettingDialog fragment = new PopUpSettingDialog(activity);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.navigation_bottom_layout, container, false);
        // Read again from the live host so the listeners reach the current activity, including
        // when the sheet was rebuilt through the no-argument constructor and no activity was
        // passed in.
        activity = (DetailArticleActivity) getActivity();
        appConfig = AppConfigDao.load();

        ImageView bindingBookMark      = v.findViewById(R.id.book_mark);
        RelativeLayout bindingShareLayout  = v.findViewById(R.id.layout_share);
        RelativeLayout bindingBookMarkLayout  = v.findViewById(R.id.layout_book_mark);
        LinearLayout bindingCloseLayout  = v.findViewById(R.id.close_layout);
        buttonSmall  = v.findViewById(R.id.button_small);
        buttonNormal  = v.findViewById(R.id.button_normal);
        buttonLarge  = v.findViewById(R.id.button_large);
        final TextView bindingSaveTextView = v.findViewById(R.id.save_text_view);
        // Must run after the three button fields are assigned, because the selector restyles them;
        // a stored scale other than 0, 1 or 2 leaves all three buttons as the layout draws them.
        updateFontSizeSelector(appConfig.getFontScale());

        // The host toggles the saved state itself and updates the given icon and label; the sheet
        // stays open afterwards.
        bindingBookMarkLayout.setOnClickListener(view -> activity.onSave(bindingBookMark, bindingSaveTextView));
        bindingShareLayout.setOnClickListener(view -> {
            activity.showShare();
            dismiss();
        });
        bindingCloseLayout.setOnClickListener(view -> {
            dismiss();
        });
        buttonSmall.setOnClickListener(view -> {
            // Order is highlight, save, redraw; for example, tapping Small while the scale is 2
            // moves the highlight from Large to Small, stores 0, then rerenders the article at the
            // small size.
            updateFontSizeSelector(0);
            appConfig.setFontScale(0);
            AppConfigDao.update(appConfig);
            activity.drawScaleFont();
        });
        buttonNormal.setOnClickListener(view -> {
            updateFontSizeSelector(1);
            appConfig.setFontScale(1);
            AppConfigDao.update(appConfig);
            activity.drawScaleFont();
        });
        buttonLarge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateFontSizeSelector(2);
                appConfig.setFontScale(2);
                AppConfigDao.update(appConfig);
                activity.drawScaleFont();
            }
        });
        // Lets the host set the bookmark icon and label to the article's current saved state
        // before the sheet is shown.
        activity.onDrawSaveArticle(bindingBookMark, bindingSaveTextView);

        return v;
    }

    /**
     * Index 0 highlights Small, 1 Normal and 2 Large, and the other two are reset; any other value
     * matches no case and changes nothing.
     */
    public void updateFontSizeSelector(int index) {
        switch (index) {
            case 0:
                updateFontSizeSelector(true, buttonSmall);
                updateFontSizeSelector(false, buttonNormal);
                updateFontSizeSelector(false, buttonLarge);
                break;
            case 1:
                updateFontSizeSelector(false, buttonSmall);
                updateFontSizeSelector(true, buttonNormal);
                updateFontSizeSelector(false, buttonLarge);
                break;
            case 2:
                updateFontSizeSelector(false, buttonSmall);
                updateFontSizeSelector(false, buttonNormal);
                updateFontSizeSelector(true, buttonLarge);
                break;
        }
    }

    /**
     * True applies the pressed background and text color, false the normal pair; getResources
     * needs the fragment to be attached.
     */
    public void updateFontSizeSelector(boolean state, TextView textView) {
        if (state) {
            textView.setBackground(getResources().getDrawable(R.drawable.bg_customer_font_pressed));
            textView.setTextColor(getResources().getColor(R.color.colorTextSelectedPressed));
        } else {
            textView.setBackground(getResources().getDrawable(R.drawable.bg_customer_font));
            textView.setTextColor(getResources().getColor(R.color.colorTextSelectedNormal));
        }
    }
}
