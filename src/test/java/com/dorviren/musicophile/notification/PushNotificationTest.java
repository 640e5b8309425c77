/*
 * Feeds push messages to FCMService, usually by calling onMessageReceived directly and once
 * through the platform's receive broadcast, then reads what the shadow NotificationManager holds.
 * Each notification is keyed by the id its payload carries. Its channel is created from the
 * payload's channel info, or is a default one. Its content intent is replayed into
 * NotificationLandingPage, which forwards to the screen the landing type names. Data pushes carry
 * a JSON string under KEY_DATA, while plain pushes carry flat bundle keys. Remote config values
 * served in one test are reset after every test.
 */
package com.dorviren.musicophile.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubs.Waits.waitUntil;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.Processor;
import androidx.work.impl.Scheduler;
import androidx.work.impl.WorkDatabase;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.TaskExecutor;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.dorviren.common.workmanager.workers.RemoteConfigWorker;
import com.dorviren.musicophile.fcm.FCMService;
import com.dorviren.musicophile.R;
import com.dorviren.musicophile.splash.SplashActivity;
import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import app.util.Prefs;
import prefs.AppPreferences;
import selbero.ui.OnlineCategoryVideosFragment;
import stubs.server.OnlineVideoServer;

/** A push delivered to the messaging service, the notification it posts, and its tap. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shared by all tests; notifications are looked up by the id each payload carries.
     */
    private final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @After
    public void forgetRemoteConfig() {
        // Values queued with serveOnNextFetch would otherwise reach the next test's fetch.
        FirebaseRemoteConfig.reset();
    }

    @Test
    public void dataPushPostsANotificationWhoseTapOpensTheOnlineCategory() throws Exception {
        FirebaseRemoteConfig.serveOnNextFetch(Map.of("ONLINE_VIDEOS_CONFIG", "{\"showSelbeRo\":true}"));
        // With a delay of 0 and the main looper idled, the fetch finishes before the push arrives,
        // so the online-videos flag is already on when the landing is chosen.
        Prefs.fetchWithDelay(0L);
        shadowOf(Looper.getMainLooper()).idle();

        // notificationId "7" becomes the notification's id, the notifPayload title becomes its
        // title, and channelInfo becomes a channel created with that id and name.
        deliver(new RemoteMessage.Builder("x").addData("KEY_DATA", "{"
                + "\"analyticsData\":{\"uniqueIdentifier\":\"u1\"},"
                + "\"notificationData\":{\"landingType\":\"ONLINE_VIDEOS\",\"notificationId\":\"7\","
                + "\"selbeRoData\":{\"title\":\"Cats\",\"keywords\":\"cat kitten\"}},"
                + "\"notifPayload\":{\"title\":\"New cat videos\",\"body\":\"Have a look\","
                + "\"channelInfo\":{\"channelId\":\"online\",\"channelName\":\"Online videos\"}}}").build());

        Notification notification = shadowOf(manager).getNotification(7);
        assertEquals("New cat videos", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("online", notification.getChannelId());
        assertEquals("Online videos", manager.getNotificationChannel("online").getName().toString());
        // The delete intent targets DeleteNotificationReceiver, so dismissing the notification is
        // delivered to that receiver.
        assertEquals(NotificationUtil.DeleteNotificationReceiver.class.getName(),
                shadowOf(notification.deleteIntent).getSavedIntent().getComponent().getClassName());

        Intent opened = tap(notification);
        assertEquals(NotificationOnlineVideoActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getBooleanExtra("KEY_COMING_FROM_NOTIF", false));
        OnlineVideoServer server = new OnlineVideoServer();
        // Port 0 lets the server take any free port; the property points the screen's video
        // requests at it and is cleared in finally so later tests do not reach a stopped server.
        System.setProperty("dailymotion.base.url", server.start(0));
        try {
            NotificationOnlineVideoActivity screen = Robolectric.buildActivity(NotificationOnlineVideoActivity.class, opened).setup().get();
            // The action bar shows the title from selbeRoData.
            assertEquals("Cats", screen.getSupportActionBar().getTitle());
            assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.container) instanceof OnlineCategoryVideosFragment);
        } finally {
            server.stop();
            System.clearProperty("dailymotion.base.url");
        }
    }

    @Test
    public void plainPushPostsOnTheDefaultChannelAndItsTapOpensTheApp() {
        Bundle bundle = new Bundle();
        // The gcm.n keys give the message a notification part with this title and body; the other
        // keys travel as data.
        bundle.putString("gcm.n.e", "1");
        bundle.putString("gcm.n.title", "Hello");
        bundle.putString("gcm.n.body", "Something new");
        bundle.putString("LANDING_TYPE", "SPLASH");
        bundle.putString("PURPOSE", "WELCOME");
        bundle.putString("KEY_NOTIFICATION_ID", "3");
        deliver(new RemoteMessage(bundle));

        Notification notification = shadowOf(manager).getNotification(3);
        assertEquals("Hello", notification.extras.getString(Notification.EXTRA_TITLE));
        // This payload names no channel, so the notification goes on the default channel ch01.
        assertEquals("ch01", notification.getChannelId());
        NotificationChannel channel = manager.getNotificationChannel("ch01");
        assertEquals("Important communication", channel.getName().toString());

        Intent opened = tap(notification);
        assertEquals(SplashActivity.class.getName(), opened.getComponent().getClassName());
        // PURPOSE is copied from the push data onto the splash intent.
        assertEquals("WELCOME", opened.getStringExtra("PURPOSE"));
        assertTrue(opened.getBooleanExtra("KEY_COMING_FROM_NOTIF", false));
    }

    @Test
    public void aPushFromThePlatformReachesTheMessagingServiceAndPostsItsNotification() throws Exception {
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
                .putExtra("KEY_DATA", "{\"notificationData\":{\"landingType\":\"SPLASH\",\"notificationId\":\"4\"},"
                        + "\"notifPayload\":{\"title\":\"Hello\",\"channelInfo\":{\"channelId\":\"c\",\"channelName\":\"C\"}}}");
        // The first receiver for the receive action must require the SEND permission, and the app
        // must request RECEIVE, which the platform needs before it delivers.
        ResolveInfo receiver = app.getPackageManager().queryBroadcastReceivers(push, 0).get(0);
        assertEquals("com.google.android.c2dm.permission.SEND", receiver.activityInfo.permission);
        assertTrue(Arrays.asList(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions).contains("com.google.android.c2dm.permission.RECEIVE"));

        // the receiver binds to the messaging service within the app, as the platform would
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        // The service is found through its MESSAGING_EVENT filter, and its binder is registered
        // under that name so the receiver's bind reaches this FCMService instance.
        ComponentName service = new ComponentName(app, app.getPackageManager().resolveService(event, 0).serviceInfo.name);
        shadowOf(app).setComponentNameAndServiceForBindService(service,
                Robolectric.buildService(FCMService.class, event).create().get().onBind(event));
        app.sendBroadcast(push);
        // Delivery goes through the broadcast and then the bind, so the test polls until
        // notification 4 appears instead of reading it at once.
        waitUntil(() -> shadowOf(manager).getNotification(4) != null);
        assertEquals("Hello", shadowOf(manager).getNotification(4).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void aPushWithAnImageShowsItAsTheBigPicture() throws Exception {
        // imageUrl points at this 8 by 8 PNG in the cache directory, so no server is needed for
        // the image.
        File image = new File(app.getCacheDir(), "push.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        RemoteMessage message = new RemoteMessage.Builder("x").addData("KEY_DATA", "{"
                + "\"notificationData\":{\"notificationId\":\"5\"},"
                + "\"notifPayload\":{\"title\":\"Look\",\"imageUrl\":\"" + image.getPath() + "\","
                + "\"channelInfo\":{\"channelId\":\"c\",\"channelName\":\"C\"}}}").build();

        // the platform hands messages to the service off the main thread
        FCMService service = Robolectric.buildService(FCMService.class).create().get();
        Thread delivery = new Thread(() -> service.onMessageReceived(message));
        delivery.start();
        // Waits up to 20 s for the service to load the image and post the notification.
        delivery.join(20000);

        Notification notification = shadowOf(manager).getNotification(5);
        // EXTRA_TEMPLATE names the style class the notification was built with.
        assertEquals(Notification.BigPictureStyle.class.getName(), notification.extras.getString(Notification.EXTRA_TEMPLATE));
    }

    @Test
    public void aPayloadWithoutPurposeOpensTheSplash() {
        deliver(new RemoteMessage.Builder("x").addData("KEY_DATA", "{"
                + "\"notificationData\":{\"landingType\":\"SPLASH\",\"notificationId\":\"9\"},"
                + "\"notifPayload\":{\"title\":\"Hi\",\"channelInfo\":{\"channelId\":\"c\",\"channelName\":\"C\"}}}").build());

        Intent opened = tap(shadowOf(manager).getNotification(9));
        assertEquals(SplashActivity.class.getName(), opened.getComponent().getClassName());
        // With no PURPOSE in the payload, the splash intent carries none at all, not an empty
        // string.
        assertNull(opened.getStringExtra("PURPOSE"));
    }

    @Test
    public void staleConfigEnqueuesTheRemoteConfigWorker() throws Exception {
        WorkManager workManager = synchronousWorkManager();

        // A message holding only CONFIG_STATE set to STALE has no KEY_DATA.
        deliver(new RemoteMessage.Builder("x").addData("CONFIG_STATE", "STALE").build());

        // The worker is enqueued as unique work named RemoteConfigWorker; one entry means a single
        // enqueue, tagged with the worker's class name.
        List<WorkInfo> work = workManager.getWorkInfosForUniqueWork("RemoteConfigWorker").get();
        assertEquals(1, work.size());
        assertTrue(work.get(0).getTags().contains(RemoteConfigWorker.class.getName()));
        // A config message posts no notification.
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
        // Clearing the delegate lets later tests get the default WorkManager again.
        WorkManagerImpl.setDelegate(null);
    }

    @Test
    public void aNewTokenIsKept() {
        Robolectric.buildService(FCMService.class).create().get().onNewToken("token-2");

        // The token is stored in AppPreferences under NOTIFICATION_REG_TOKEN.
        assertEquals("token-2", AppPreferences.getString("NOTIFICATION_REG_TOKEN"));
    }

    private void deliver(RemoteMessage message) {
        // Each message goes to a newly created service on the calling thread, and callers read the
        // notification as soon as this returns.
        Robolectric.buildService(FCMService.class).create().get().onMessageReceived(message);
    }

    /** The content intent's screen, started as the system would, and the screen it opens. */
    private Intent tap(Notification notification) {
        // The content intent's saved intent is what the system would start on a tap.
        Intent landing = shadowOf(notification.contentIntent).getSavedIntent();
        NotificationLandingPage page = Robolectric.buildActivity(NotificationLandingPage.class, landing).setup().get();
        // The landing page must finish during setup, having started the screen whose intent is
        // returned.
        assertTrue(page.isFinishing());
        return shadowOf(page).getNextStartedActivity();
    }

    /** WorkManager on the calling thread, with an in-memory database and no schedulers. */
    private WorkManager synchronousWorkManager() {
        // Running both executors inline makes enqueueing and its database writes finish before
        // enqueue returns, so the future read afterwards is already complete.
        Configuration config = new Configuration.Builder().setExecutor(Runnable::run).setTaskExecutor(Runnable::run).build();
        TaskExecutor tasks = new WorkManagerTaskExecutor(config.getTaskExecutor());
        // The last argument asks for an in-memory database, so no work outlives the test.
        WorkDatabase db = WorkDatabase.create(app, config.getTaskExecutor(), true);
        // With no schedulers the work is recorded but never run, so the test sees it enqueued
        // while RemoteConfigWorker itself does not execute.
        List<Scheduler> schedulers = Collections.emptyList();
        // setDelegate makes WorkManager.getInstance return this instance instead of initialising
        // its own.
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app, config, tasks, db, schedulers, new Processor(app, config, tasks, db, schedulers)));
        return WorkManager.getInstance(app);
    }
}
