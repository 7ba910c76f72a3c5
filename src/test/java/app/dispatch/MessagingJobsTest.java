/*
 * Runs messaging-plugin jobs through ActionRunnable and MultiActionRunnable under Robolectric, and
 * checks tokens, tasks and permission state. Each test starts from a new default app with sender
 * 99 and a new token store. tokens holds that store's preferences, and key is where the default
 * sender's token lives. Jobs that block on tasks run on a worker thread through onWorker, which
 * gives its first input the ok source and its second the failed source.
 */
package app.dispatch;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.*;
import androidx.profileinstaller.*;
import com.aniketpriyadarshi.habitwise.*;
import com.google.android.gms.tasks.*;
import com.google.firebase.*;
import com.google.firebase.messaging.*;
import io.flutter.plugins.firebase.messaging.*;
import java.util.*;
import java.util.concurrent.*;
import messagingplugin.*;
import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;
import org.robolectric.shadows.*;
import ui.*;

@RunWith(RobolectricTestRunner.class)
public class MessagingJobsTest {
    Application ctx = RuntimeEnvironment.getApplication();
    ShadowLooper looper = ShadowLooper.shadowMainLooper();
    FirebaseMessaging fm;
    SharedPreferences tokens;
    String key;
    TaskCompletionSource<Map> ok = new TaskCompletionSource<>(), failed = new TaskCompletionSource<>();

    FirebaseApp app(String name, String sender) {
        return FirebaseApp.initializeApp(ctx, new FirebaseOptions.Builder().setApplicationId("a").setGcmSenderId(sender).build(), name);
    }

    @Before
    public void setUp() {
        FirebaseApp.clearInstancesForTest();
        // Clearing the static store makes getStore build a new one for this test.
        FirebaseMessaging.store = null;
        fm = new FirebaseMessaging(app("[DEFAULT]", "99"));
        tokens = FirebaseMessaging.getStore(ctx).store;
        key = Store.createTokenKey(fm.getSubtype(), "99");
    }

    void onWorker(int kind, Object first, Object second) throws Exception {
        var t = new Thread(() -> {
            new MultiActionRunnable(kind, first, ok).run();
            new MultiActionRunnable(kind, second, failed).run();
        });
        t.start();
        // The main looper is idled while the worker lives, so work the jobs post to it runs while
        // the worker waits.
        while (t.isAlive()) {
            looper.idle();
            t.join(10);
        }
        // Only ok is checked here; each test checks failed itself.
        assertTrue(ok.getTask().isSuccessful());
    }

    @Test
    public void autoInit() {
        fm.firebaseApp.setDataCollectionDefaultEnabled(false);
        // Kind 7 syncs a token only while auto-init is on, and this stub ties auto-init to the
        // data-collection default.
        new ActionRunnable(fm, 7).run();
        assertFalse(tokens.contains(key));
        fm.firebaseApp.setDataCollectionDefaultEnabled(true);
        new ActionRunnable(fm, 7).run();
        assertTrue(tokens.getString(key, "").startsWith("99:"));
    }

    @Test
    public void deleteToken() throws Exception {
        var noSender = new FirebaseMessaging(app("b", null));
        var kept = Store.createTokenKey(noSender.getSubtype(), null);
        tokens.edit().putString(key, "t").putString(kept, "t").commit();
        // Kind 18 deletes the default sender's token. For the app with no sender it fails and
        // keeps that token.
        onWorker(18, fm, noSender);
        assertEquals(Set.of(kept), tokens.getAll().keySet());
        assertNotNull(failed.getTask().getException());
    }

    @Test
    public void backgroundMessage() {
        var message = new Intent();
        var latch = new CountDownLatch(1);
        // Kind 15 hands the intent to the background executor and counts the latch down.
        new MultiActionRunnable(15, message, latch).run();
        assertSame(message, FlutterFirebaseMessagingBackgroundService.flutterBackgroundExecutor.handled);
        assertEquals(0, latch.getCount());
    }

    @Test
    public void topic() throws Exception {
        // Kind 16 subscribes to the map's topic. An empty map has no topic, and the job fails with
        // NullPointerException.
        onWorker(16, Map.of("topic", "news"), Map.of());
        assertTrue(tokens.contains(Store.createTokenKey(fm.getSubtype(), "news")));
        assertTrue(failed.getTask().getException() instanceof NullPointerException);
    }

    Task<Map> ask(MessagingPlugin plugin) {
        var result = new TaskCompletionSource<Map>();
        new MultiActionRunnable(17, plugin, result).run();
        return result.getTask();
    }

    @Test
    public void permission() {
        for (int answer : new int[] {0, -1}) {
            var activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            var result = ask(activity.plugin);
            // Kind 17 asks for the notification permission with request code 240. A second ask
            // while one is pending fails.
            assertEquals(240, shadowOf(activity).getLastRequestedPermission().requestCode);
            assertNotNull(ask(activity.plugin).getException());
            // A result of 0 (granted) gives status 1, and -1 (denied) gives 0. In both cases the
            // request is no longer in progress.
            activity.onRequestPermissionsResult(240, null, new int[] {answer});
            assertEquals(Map.of("authorizationStatus", answer + 1), result.getResult());
            assertFalse(activity.plugin.permissionManager.requestInProgress);
        }
        // A new plugin outside an activity fails to ask. With the permission already granted, it
        // answers 1 without asking.
        assertNotNull(ask(new MessagingPlugin()).getException());
        shadowOf(ctx).grantPermissions("android.permission.POST_NOTIFICATIONS");
        assertEquals(Map.of("authorizationStatus", 1), ask(new MessagingPlugin()).getResult());
    }

    @Test
    public void profile() throws Exception {
        // Kind 0 schedules the profile write about five seconds ahead, so nothing is logged at
        // 4999 ms.
        new MultiActionRunnable(0, new ProfileInstallerInitializer(), ctx).run();
        looper.idleFor(4999, TimeUnit.MILLISECONDS);
        assertTrue(ShadowLog.getLogsForTag("ProfileInstaller").isEmpty());
        looper.idleFor(1, TimeUnit.SECONDS);
        // The write runs on its own worker thread.
        for (int i = 0; i < 100 && ShadowLog.getLogsForTag("ProfileInstaller").isEmpty(); i++) Thread.sleep(50);
        // The write leaves exactly one ProfileInstaller log entry.
        assertEquals(1, ShadowLog.getLogsForTag("ProfileInstaller").size());
    }

    @Test
    public void compatUi() {
        var activity = Robolectric.buildActivity(CompatActivity.class).setup().get();
        var menu = shadowOf(activity).getOptionsMenu();
        menu.add("stale");
        // Kind 3 empties the activity's options menu once the looper runs.
        new ActionRunnable(activity, 3).run();
        looper.runToEndOfTasks();
        assertEquals(0, menu.size());
        var delegate = new CompatDelegate();
        var done = new StringBuilder();
        delegate.pendingUpdates.addAll(List.of(() -> done.append(1), () -> done.append(2)));
        // Kind 4 runs the delegate's pending updates in order and then empties the list.
        new ActionRunnable(delegate, 4).run();
        assertEquals("12", done.toString());
        assertTrue(delegate.pendingUpdates.isEmpty());
    }
}
