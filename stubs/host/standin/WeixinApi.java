// Plain stand-in for WeChat's sign-in service (api.weixin.qq.com), run by the ApiServer: the code exchange and the user info.
package standin;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Endpoints E72 (code → access_token, openid, unionid) and E73 (user info for a token), on the store of the
 * ApiServer that creates it. WeChat's service is not rebuilt: a code names the WeChat user, whose openid is made
 * from it; a token maps back to its openid (table weixin_tokens). The app calls them over https through the JVM's
 * https.proxyHost / https.proxyPort: the tunnel here answers CONNECT, serves TLS with a certificate for
 * api.weixin.qq.com and the ApiServer's HOSTS (the app's API is https too) that the JDK's keytool makes at start,
 * and passes the plain requests on to the ApiServer's port.
 * No trust setting is needed, as xUtils' RequestParams trusts every certificate unless given its own SSLSocketFactory.
 */
final class WeixinApi {
    static final String HOST = "api.weixin.qq.com";

    private final ApiServer s;
    private final SSLSocketFactory tls;
    final ServerSocket tunnel;

    WeixinApi(ApiServer s) throws IOException {
        this.s = s;
        s.route(HOST + "/sns/oauth2/access_token", this::accessToken);
        s.route(HOST + "/sns/userinfo", this::userInfo);
        tls = tlsFactory();
        // Sets up the JDK's TLS classes now: set up later, under the security provider that a Robolectric sandbox
        // may put first (the start command's native graphics one does), they fail.
        tls.createSocket().close();
        tunnel = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        daemon(() -> {
            while (!tunnel.isClosed()) {
                try {
                    Socket client = tunnel.accept();
                    daemon(() -> connect(client));
                } catch (IOException ignored) {
                    // closed by ApiServer.stop()
                }
            }
        });
    }

    private static JSONObject error(int code, String message) {
        JSONObject o = new JSONObject(true);
        o.put("errcode", code);
        o.put("errmsg", message);
        return o;
    }

    /** E72: the openid is made from the code; a new token maps back to it. */
    private JSONObject accessToken(ApiServer.Request r) {
        String code = r.param("code");
        if (code.isEmpty()) {
            return error(40029, "invalid code");
        }
        JSONObject row = new JSONObject(true);
        row.put("access_token", UUID.randomUUID().toString().replace("-", ""));
        row.put("openid", "openid-" + code);
        row.put("unionid", "unionid-" + code);
        s.table("weixin_tokens").add(row);
        return ApiServer.copy(row);
    }

    /** E73: the WeChat user of the token. */
    private JSONObject userInfo(ApiServer.Request r) {
        JSONObject row = s.find("weixin_tokens", "access_token", r.param("access_token"));
        if (row == null) {
            return error(40014, "invalid access_token");
        }
        JSONObject o = new JSONObject(true);
        o.put("openid", row.getString("openid"));
        o.put("nickname", "微信用户" + row.getString("openid").substring("openid-".length()));
        o.put("unionid", row.getString("unionid"));
        o.put("headimgurl", "http://api.example/static/weixin/" + row.getString("openid") + ".png");
        return o;
    }

    // ---- the https tunnel ----

    /** A TLS server factory with a new self-signed key for HOST and the API hosts, made by keytool in a temporary directory. */
    private static SSLSocketFactory tlsFactory() throws IOException {
        File dir = Files.createTempDirectory("weixin").toFile();
        File store = new File(dir, "weixin.p12");
        char[] password = "standin".toCharArray();
        try {
            Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
                    "-genkeypair", "-keyalg", "EC", "-alias", "weixin", "-dname", "CN=" + HOST,
                    "-ext", "SAN=dns:" + HOST + ",dns:" + String.join(",dns:", ApiServer.HOSTS),
                    "-validity", "2", "-storetype", "PKCS12",
                    "-keystore", store.getPath(), "-storepass", "standin").inheritIO().start();
            if (keytool.waitFor() != 0) {
                throw new IOException("keytool failed");
            }
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(store)) {
                keys.load(in, password);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, password);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), null, null);
            return context.getSocketFactory();
        } catch (GeneralSecurityException | InterruptedException e) {
            throw new IOException(e);
        } finally {
            store.delete();
            dir.delete();
        }
    }

    /** One proxy connection: reads the CONNECT request, answers 200, then serves TLS and relays to the ApiServer. */
    private void connect(Socket client) {
        try {
            InputStream in = client.getInputStream();
            for (int last = 0; last != 0x0d0a0d0a; ) {
                int b = in.read();
                if (b < 0) {
                    client.close();
                    return;
                }
                last = last << 8 | b;
            }
            client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            SSLSocket secure = (SSLSocket) tls.createSocket(client, HOST, 443, true);
            secure.setUseClientMode(false);
            Socket api = new Socket(InetAddress.getLoopbackAddress(), s.port());
            daemon(() -> relay(api, secure));
            relay(secure, api);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Copies from one socket to the other until either closes, then closes both. */
    private static void relay(Socket from, Socket to) {
        try (Socket a = from; Socket b = to) {
            byte[] buffer = new byte[8192];
            for (int n; (n = from.getInputStream().read(buffer)) > 0; ) {
                to.getOutputStream().write(buffer, 0, n);
            }
        } catch (IOException ignored) {
            // the other side closed
        }
    }

    private static void daemon(Runnable run) {
        Thread t = new Thread(run, "weixin-tunnel");
        t.setDaemon(true);
        t.start();
    }
}
