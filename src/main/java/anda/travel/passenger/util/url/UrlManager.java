/*
 * Lazily creates a single UrlManager from the server_url string resource; its Urls builds page
 * addresses by appending fixed paths to that host.
 */
package anda.travel.passenger.util.url;

import anda.travel.passenger.R;
import anda.travel.passenger.common.Application;

/** URLs of the server's pages, built on the server address setting. */
public class UrlManager {
    private static UrlManager instance;

    private final Urls urls;

    private UrlManager(String host) {
        urls = new Urls(host);
    }

    public static UrlManager getInstance() {
        // Created on first use, so the resource is read once and Application.getInstance must
        // already be available by then.
        if (instance == null) {
            instance = new UrlManager(Application.getInstance().getString(R.string.server_url));
        }
        return instance;
    }

    public Urls getUrls() {
        return urls;
    }

    public static class Urls {
        private final String host;

        Urls(String host) {
            this.host = host;
        }

        public String getInvoiceRuleUrl() {
            // Plain concatenation, so the host resource must end with a slash for the path to join
            // correctly.
            return host + "h5/invoice_rule";
        }
    }
}
