/*
 * Feeds MyFirebaseMessagingService hand-built push data and checks what each comboType does: Y
 * stores a notice, N posts a notification that opens Splash, and Q runs the SQL statements carried
 * in content. The other values tried, "X" and an empty string, change nothing. A separate test
 * checks that a new token is posted to the registration URL. It does this by routing the app's
 * HTTP traffic through a local MockWebServer acting as a proxy.
 */
package com.seldera.membership;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;
import com.seldera.membership.fcm.MyFirebaseMessagingService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** Push messages of each comboType, and the token sent to the server. */
public class MessagingTest extends AppTest {

    /**
     * JUnit makes a new test instance per test method, so each test gets its own service.
     */
    MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);

    void receive(String comboType, String title, String content, String url) throws Exception {
        Map<String, String> data = new HashMap<>();
        data.put("comboType", comboType);
        // The text fields are sent URL-encoded; the notice test then checks the title keeps its
        // spaces and "&" after the service decodes it.
        data.put("title", URLEncoder.encode(title, "UTF-8"));
        data.put("content", URLEncoder.encode(content, "UTF-8"));
        data.put("url", URLEncoder.encode(url, "UTF-8"));
        // The service is called directly on the test thread, with no Firebase delivery involved.
        service.onMessageReceived(new RemoteMessage("sender", data, null));
    }

    List<Notification> notifications() {
        // Robolectric's shadow manager keeps every posted notification so it can be inspected.
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }

    @Test
    public void yStoresANoticeNShowsANotificationQRunsQueries() throws Exception {
        receive("Y", "새 소식 & 안내", "내용입니다", "https://example.com/a?b=1");
        com.seldera.membership.model.Notice notice = db().selectNotice().get(0);
        assertEquals("새 소식 & 안내", notice.getTitle());
        assertEquals("https://example.com/a?b=1", notice.getUrl());

        receive("N", "알림 제목", "알림 내용", "");
        assertEquals(1, notifications().size());
        Notification shown = notifications().get(0);
        assertEquals("알림 제목", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(Splash.class.getName(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());

        receive("Q", "", "insert into CardList (cardName, cardNumber, barcodeType, sort) values ('큐카드', '999', 'CODE_128', '0')"
                + "^^^update CardList set memo = '보냄' where cardName = '큐카드'", "");
        // Content is split at ^^^ and the statements run in order, so the update finds the row the
        // insert made; kind 2 of selectCardList lists cards.
        assertEquals("보냄", db().selectCardList(2, "큐카드").get(0).getMemo());
    }

    @Test
    public void anUnknownComboTypeChangesNothing() throws Exception {
        receive("X", "제목", "insert into CardList (cardName) values ('몰래')", "");
        receive("", "제목", "insert into CardList (cardName) values ('몰래')", "");
        // Neither payload ran its SQL or posted anything; the one notice counted is also there on
        // a fresh database, as StartTest shows.
        assertEquals(0, db().selectCardList(0, "").size());
        assertEquals(1, db().selectNoticeList().size());
        assertEquals(0, notifications().size());
    }

    @Test
    public void aNewTokenIsPostedToTheRegistrationUrl() throws Exception {
        final MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("ok"));
        server.start();
        // The default selector is saved here and restored in finally, so later tests connect
        // normally.
        ProxySelector original = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                // Each URI goes to the mock server as its proxy, so the request for the
                // registration host reaches it without a DNS lookup.
                return Collections.singletonList(server.toProxyAddress());
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        try {
            service.onNewToken("토큰-123");
            // Waits up to ten seconds, since the token may be posted from another thread.
            RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
            assertNotNull(request);
            assertTrue(request.getRequestLine(), request.getRequestLine().startsWith("POST http://fcm-register.example/fcm/fcm_common_reg.php "));
            // The body is form-encoded, with the token URL-encoded.
            assertEquals("region=membership&fcm_id=" + URLEncoder.encode("토큰-123", "UTF-8"), request.getBody().readUtf8());
        } finally {
            ProxySelector.setDefault(original);
            server.shutdown();
        }
    }
}
