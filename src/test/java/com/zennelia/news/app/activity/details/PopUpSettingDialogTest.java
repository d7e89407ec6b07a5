/*
 * Tests the settings sheet that the gear button opens over DetailArticleActivity, found through
 * its fragment tag. Its save row toggles the article's favorite, share sends the article's title
 * and URL, close dismisses it, and the three text-size buttons redraw the article at a scale that
 * is stored in AppConfig and applied again when the article reopens. The article() and sheet()
 * helpers build on DetailArticleActivityTest's open, text and body. Each check first waits for
 * article 1002's title, so the sheet acts on loaded content.
 */
package com.zennelia.news.app.activity.details;

import static com.zennelia.news.app.activity.details.DetailArticleActivityTest.body;
import static com.zennelia.news.app.activity.details.DetailArticleActivityTest.open;
import static com.zennelia.news.app.activity.details.DetailArticleActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennelia.news.app.AppTest;
import com.zennelia.news.app.R;
import com.zennelia.news.app.db.AppConfigDao;
import com.zennelia.news.app.db.FavoritesArticleDao;
import com.zennelia.news.app.model.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PopUpSettingDialogTest extends AppTest {

    /**
     * The title of article 1002 as the server serves it. article() waits for this title before
     * returning.
     */
    static final String TITLE = "New tram line opens to passengers on the south side";

    static DetailArticleActivity article(boolean start) {
        DetailArticleActivity detail = open("1002", start).get();
        waitFor(() -> text(detail, R.id.title_detail).equals(TITLE));
        return detail;
    }

    /** Taps the gear if asked and gives the sheet's view, null when no sheet is open. */
    static View sheet(DetailArticleActivity detail, boolean tapGear) {
        if (tapGear) {
            detail.findViewById(R.id.setting_button).performClick();
        }
        // Idling the main looper lets the fragment transaction from the click, or a dismissal,
        // finish before the fragment manager is queried.
        shadowOf(Looper.getMainLooper()).idle();
        // The sheet is looked up under the tag add_photo_dialog_fragment; when nothing is found,
        // sheet() returns null, and tests use that to prove the sheet closed.
        PopUpSettingDialog sheet = (PopUpSettingDialog) detail.getSupportFragmentManager().findFragmentByTag("add_photo_dialog_fragment");
        return sheet == null ? null : sheet.getView();
    }

    /**
     * Checks three things together: the stored favorite flag for 1002, the label (Saved or Save),
     * and the bookmark icon by the resource id it was created from.
     */
    static void assertSaved(View sheet, boolean saved) {
        assertEquals(saved, FavoritesArticleDao.isFavorites(1002));
        assertEquals(saved ? "Saved" : "Save", ((TextView) sheet.findViewById(R.id.save_text_view)).getText().toString());
        assertEquals(saved ? R.mipmap.ic_book_marked : R.mipmap.ic_book_mark,
                shadowOf(((ImageView) sheet.findViewById(R.id.book_mark)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void saveTogglesTheFavoriteShareSendsTitleAndUrlAndCloseCloses() {
        DetailArticleActivity detail = article(true);
        View sheet = sheet(detail, true);
        assertSaved(sheet, false);
        sheet.findViewById(R.id.layout_book_mark).performClick();
        assertSaved(sheet, true);
        sheet.findViewById(R.id.layout_share).performClick();
        Intent share = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(TITLE, share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("https://coastpost.example/new-tram-line-opens-to-passengers-on-the-south-side", share.getStringExtra(Intent.EXTRA_TEXT));
        // Sharing also closes the sheet, so looking it up again without the gear finds nothing.
        assertNull(sheet(detail, false));

        // Reopening the sheet must show the saved state kept in the DAO.
        sheet = sheet(detail, true);
        assertSaved(sheet, true);
        sheet.findViewById(R.id.layout_book_mark).performClick();
        assertSaved(sheet, false);
        sheet.findViewById(R.id.close_layout).performClick();
        assertNull(sheet(detail, false));
    }

    @Test
    public void theSheetOpenWhileTheScreenIsRebuiltStillSaves() {
        ActivityController<DetailArticleActivity> controller = open("1002", true);
        waitFor(() -> text(controller.get(), R.id.title_detail).equals(TITLE));
        sheet(controller.get(), true);
        // recreate() rebuilds the activity while the sheet is open. The restored sheet is taken
        // without tapping the gear, and it must still save article 1002.
        controller.recreate();
        DetailArticleActivity again = controller.get();
        // Waiting for the domain text makes sure the rebuilt screen has loaded its article again.
        waitFor(() -> text(again, R.id.domain).length() > 0);
        View sheet = sheet(again, false);
        sheet.findViewById(R.id.layout_book_mark).performClick();
        assertSaved(sheet, true);
    }

    @Test
    public void textSizesRedrawTheArticleAtTheirScaleAndAreRemembered() {
        DetailArticleActivity detail = article(true);
        float title = ((TextView) detail.findViewById(R.id.title_detail)).getTextSize();
        View sheet = sheet(detail, true);
        int[] buttons = {R.id.button_small, R.id.button_normal, R.id.button_large};
        // Small, normal and large draw the title at 0.8, 1 and 1.6 times its starting size. The
        // first paragraph's entry carries its size: 17 at normal, then 14 and 27, about 17 × 0.8
        // and 17 × 1.6.
        float[] scales = {0.8f, 1f, 1.6f};
        String[] paragraphs = {"Regular 14 Trams", "Regular 17 Trams", "Regular 27 Trams"};
        for (int i = 0; i < 3; i++) {
            sheet.findViewById(buttons[i]).performClick();
            float size = title * scales[i];
            // size is a fresh effectively-final local on each pass, so the lambda can capture it.
            // Waiting for an exact match gives the redraw time to finish.
            waitFor(() -> ((TextView) detail.findViewById(R.id.title_detail)).getTextSize() == size);
            assertEquals(paragraphs[i], body(detail).get(0));
        }
        sheet.findViewById(R.id.close_layout).performClick();

        // Reopened after the sheet closes, the article keeps the large scale chosen last, 1.6
        // times the title size.
        DetailArticleActivity again = article(false);
        assertEquals(title * 1.6f, ((TextView) again.findViewById(R.id.title_detail)).getTextSize(), 0.01);
        sheet = sheet(again, true);
        // Only the button for the stored size takes the pressed text color.
        int pressed = again.getResources().getColor(R.color.colorTextSelectedPressed);
        assertEquals(pressed, ((TextView) sheet.findViewById(R.id.button_large)).getCurrentTextColor());
        assertFalse(pressed == ((TextView) sheet.findViewById(R.id.button_normal)).getCurrentTextColor());

        AppConfig config = AppConfigDao.load();
        config.setFontScale(3);                  // any other stored value draws at the normal size
        AppConfigDao.update(config);
        assertEquals(title, ((TextView) article(false).findViewById(R.id.title_detail)).getTextSize(), 0.01);
    }
}
