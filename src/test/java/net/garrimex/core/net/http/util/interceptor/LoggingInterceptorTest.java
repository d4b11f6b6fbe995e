/*
 * Checks the logging interceptor from two sides. Through the SDK's own client, the token exchange
 * with the stub server must show up under the "GarriMex" log tag with its JSON readable, while the
 * caller still ends up with the token. Through a bare OkHttpClient that carries only
 * LoggingInterceptor, requests for static paths must log nothing and a form body must be logged as
 * text. Both tests read Robolectric's captured log through logs().
 */
package net.garrimex.core.net.http.util.interceptor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.beldevia.mystcard.R;
import com.evrania.sdk.R2SDK;
import com.evrania.sdk.SdkTestBase;

import net.garrimex.common.UserSession;
import net.garrimex.stub.GarriMexServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class LoggingInterceptorTest extends SdkTestBase {

    /**
     * Collects only the message text of the entries Robolectric captured under the "GarriMex" tag,
     * in logging order, so that assertions can search them by substring.
     */
    private static List<String> logs() {
        return ShadowLog.getLogsForTag("GarriMex").stream().map(l -> l.msg).collect(Collectors.toList());
    }

    @Test
    public void pluginClientLogsTheDecodedExchangeAndTheCallerGetsTheWholeReply() {
        GarriMexServer.reset();
        R2SDK.updateGarriMexUserInfo("log1", "", "", "", null);
        // The update finishes in the background, so this waits until the server has issued a token
        // for "log1" and the session holds a non-empty one before the two are compared.
        await(() -> GarriMexServer.TOKENS.containsKey("log1") && !UserSession.userToken.isEmpty());
        String token = GarriMexServer.TOKENS.get("log1").value;
        assertEquals(token, UserSession.userToken);
        // Takes the first message that mentions the token endpoint; get() throws if none was
        // logged, which fails the test.
        String log = logs().stream().filter(m -> m.contains("/api/auth/token")).findFirst().get();
        assertTrue(log, log.contains("\"userId\": \"log1\""));
        assertTrue(log, log.contains("\"userToken\": \"" + token + "\""));
    }

    @Test
    public void staticPathsAreNotLoggedAndPlainBodiesAreLoggedAsText() throws Exception {
        String base = app.getString(R.string.r2aihelp_domain);
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new LoggingInterceptor()).build();
        // Drops everything logged before this point, so the emptiness check below sees only the
        // two static requests.
        ShadowLog.clear();
        // An image path with a query string, then a .json path: both reach the server and get 404,
        // yet neither may leave a log line.
        try (Response r = client.newCall(new Request.Builder().url(base + "/faq/a.png?v=2").build()).execute()) {
            assertEquals(404, r.code());
        }
        try (Response r = client.newCall(new Request.Builder().url(base + "/faq/list.json").build()).execute()) {
            assertEquals(404, r.code());
        }
        assertTrue(logs().isEmpty());
        RequestBody body = RequestBody.create("hello=1", MediaType.parse("application/x-www-form-urlencoded"));
        try (Response r = client.newCall(new Request.Builder().url(base + "/faq/ask").post(body).build()).execute()) {
            // Logging must not use up the reply, so the caller can still read the whole error
            // body.
            assertEquals("{\"message\":\"bad request\"}", r.body().string());
        }
        // Exactly one entry, for the POST, holding its form body as plain text.
        assertEquals(1, logs().size());
        assertTrue(logs().get(0), logs().get(0).contains("params: hello=1"));
    }
}
