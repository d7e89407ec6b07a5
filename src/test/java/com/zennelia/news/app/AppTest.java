package com.zennelia.news.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AppCompatDelegate;

import com.google.firebase.FirebaseApp;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collection;
import java.util.Map;
import java.util.function.BooleanSupplier;

import com.zennelia.news.app.utils.ArticleContentCacher;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import newsserver.NewsServer;

/**
 * Runs the app against the news server stand-in: the store is emptied and the server starts
 * before each test, and the server stops after it; answers come back on the main looper, which the tests idle until they land.
 */
public abstract class AppTest {

    protected NewsServer server;

    @Before
    public void startServer() throws IOException, ReflectiveOperationException {
        Realm.init(RuntimeEnvironment.getApplication());
        // Must follow Realm.init; deleting the default configuration's files starts each test with
        // an empty store.
        Realm.deleteRealm(new RealmConfiguration.Builder().build());
        // The read and reported marks and the cached pages last as long as the app's process: forget them as a new start does.
        ArticleContentCacher.getArticleRedSet().clear();
        ((Map<?, ?>) ReflectionHelpers.getStaticField(ArticleContentCacher.class, "articleContentHashMap")).clear();
        // The reported set is a private static field, so it is reached by reflection and set to
        // null rather than cleared.
        Field reported = ArticleContentCacher.class.getDeclaredField("reportArticleSet");
        reported.setAccessible(true);
        reported.set(null, null);
        forgetEarlierScreens();
        server = NewsServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
        forgetEarlierScreens();
    }

    /**
     * Stops the server but keeps the app's requests going to its port, where they fail to connect.
     */
    protected void cutOff() {
        // The port is read before stop, and host and port are set again after it, so the app's
        // requests still go to the closed port.
        String port = System.getProperty("http.proxyPort");
        server.stop();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
    }

    private static void forgetEarlierScreens() {
        // Screens of earlier tests are never destroyed: a change of night mode would recreate them.
        ((Collection<?>) ReflectionHelpers.getStaticField(AppCompatDelegate.class, "sActivityDelegates")).clear();
        // Back to the default mode, so a night mode set by one test does not carry into the next.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        FirebaseApp.clearInstancesForTest(); // else it keeps an earlier test's context and topics
    }

    /**
     * Idles the main looper, advancing its clock, until the condition holds or ten seconds pass.
     */
    public static void waitFor(BooleanSupplier done) {
        // The deadline uses the wall clock, since idleFor moves only the looper's clock.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting on the main looper");
            }
            // Each round moves the looper clock 50 ms so delayed posts run, then sleeps so that
            // background work can answer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Starts the activity that {@code from} asked for, checking it is of the given class.
     */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup runs create, start, resume and visible, so the returned activity is already shown.
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
