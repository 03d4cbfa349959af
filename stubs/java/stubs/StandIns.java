/*
 * Starts the news and upload stand-ins once per JVM and points the JVM's own proxy settings at
 * them, so the app reaches them without any address in its code changing.
 */
package stubs;

import java.io.File;
import java.io.IOException;

public class StandIns {
    public static final File UPLOADS = new File("target/uploads");
    private static NewsServer news;
    private static UploadServer upload;

    public static synchronized void start() throws IOException {
        if (news == null) {
            news = new NewsServer(new File("stubs/data"));
            upload = new UploadServer(UPLOADS);
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(news.port()));
        System.setProperty("socksProxyHost", "127.0.0.1");
        System.setProperty("socksProxyPort", String.valueOf(upload.port()));
    }
}
