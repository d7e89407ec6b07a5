/*
 * RatingUtils.init counts one session per call and returns a RatingDialog whose matchRule says
 * whether the dialog is due; the 15th session makes it due. On the detail screen that 15th session
 * turns the back press into showing the dialog instead of finishing. The tests then check how each
 * way out of the dialog (never, later, back, a low rating with feedback cancelled, or a rating at
 * the threshold) changes when it is due next.
 */
package com.zennelia.news.app.rate;

import static com.zennelia.news.app.activity.details.DetailArticleActivityTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.RatingBar;

import androidx.appcompat.app.AppCompatActivity;

import com.zennelia.news.app.AppTest;
import com.zennelia.news.app.R;
import com.zennelia.news.app.activity.details.DetailArticleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RatingDialogTest extends AppTest {

    @Test
    public void backOnTheFifteenthArticleShowsTheRatingDialogAndNeverStopsIt() {
        DetailArticleActivity detail = null;
        for (int session = 1; session <= 15; session++) {
            detail = open("1001", session == 1).get();
            detail.onBackPressed();
            // Sessions 1 to 14 finish on back; the 15th keeps the screen and shows the dialog.
            assertEquals(session < 15, detail.isFinishing());
        }
        RatingDialog dialog = (RatingDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.rating_button_never).performClick();
        assertFalse(dialog.isShowing());
        // After "never", 15 more sessions still do not make it due.
        assertFalse(sessions(detail, 15).matchRule());
    }

    /** Counts sessions as each detail screen does, giving the last dialog. */
    static RatingDialog sessions(Activity activity, int count) {
        // A count of 0 returns null.
        RatingDialog dialog = null;
        for (int i = 0; i < count; i++) {
            dialog = RatingUtils.init(activity);
        }
        return dialog;
    }

    @Test
    public void laterBackAndCancelledFeedbackAskAgainAfterFifteenMoreSessions() {
        // A plain AppCompatActivity is enough as host, so no detail screen is needed here.
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // 14 sessions are not enough; the single session at the top of the loop is the 15th.
        assertFalse(sessions(activity, 14).matchRule());
        for (int choice = 0; choice < 3; choice++) {
            RatingDialog dialog = sessions(activity, 1);
            assertTrue(dialog.matchRule());
            dialog.show();
            if (choice == 0) {
                dialog.findViewById(R.id.rating_button_later).performClick();
            } else if (choice == 1) {
                dialog.cancel();                  // Back on the dialog
            } else {
                ((RatingBar) dialog.findViewById(R.id.rating_bar)).setRating(3);
                assertEquals(View.GONE, dialog.findViewById(R.id.rating_bar).getVisibility());
                assertEquals(View.VISIBLE, dialog.findViewById(R.id.rating_feedback_layout).getVisibility());
                dialog.findViewById(R.id.rating_feedback_cancel).performClick();
            }
            // Lets work queued on the main looper run, so the dismissal has taken effect before it
            // is checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(dialog.isShowing());
            // Each way out restarts the count: 14 sessions are not enough, so the next pass's
            // single session is again the 15th.
            assertFalse(sessions(activity, 14).matchRule());
        }
    }

    @Test
    public void starsAtTheThresholdOpenTheStoreAndNeverAskAgain() {
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        RatingDialog dialog = sessions(activity, 15);
        dialog.show();
        ((RatingBar) dialog.findViewById(R.id.rating_bar)).setRating(4);
        // Four stars open the store page for the app's package.
        assertEquals("market://details?id=com.zennelia.news.app", shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(dialog.isShowing());
        // Even 30 more sessions do not make the dialog due again.
        assertFalse(sessions(activity, 30).matchRule());
    }
}
