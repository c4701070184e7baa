// Stand-in of the app's server, for tests and the start: the web pages the app opens (the mobile
// portal's protocol, help and product pages, plain HTML from the "webpage" records; the pages the
// ads, buttons, notices and goods' shares link to, made from those records) and the lists that link to them (the
// help centre, the product pages), whose page addresses are on this server.
package standin;

import java.util.*;

/**
 * Pages are served at their record's path (query ignored); a page's HTML is its title and text. A path
 * that an ad (url, value), a button (value), a notice (linkurl) or a goods' share (shareInfo's link) links to
 * is a page of that record: its title, its text (content) and its picture (image_src, a share's image).
 * Not thread-safe: StandInServer calls it only while holding its lock.
 */
final class WebPages {

    private final Store store;

    WebPages(Store store) {
        this.store = store;
    }

    void registerHandlers(StandInServer server) {
        try {
            store.loadSeed("seed-web.json");
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        server.register("lst/help.service", (p, f) -> server.onThisServer(store.query("help", p), "linkurl"));
        server.register("lst/mlzxproduct.service", (p, f) -> server.onThisServer(store.query("mlzxproduct", p),
                "applyAddress", "myProductAddress"));
        server.registerPages((path, p) -> page(server, path));
    }

    /** The HTML of the page at this path, or null when no page has it. */
    private String page(StandInServer server, String path) {
        for (Map<String, Object> page : store.list("webpage")) {
            if (path.equals(Store.text(page.get("path")))) {
                return html(Store.text(page.get("title")), "<p>" + escape(Store.text(page.get("content"))) + "</p>");
            }
        }
        String[][] links = {{"ads", "url"}, {"ads", "value"}, {"button", "value"}, {"notice", "linkurl"}, {"wgoods", "shareInfo"}};
        for (String[] link : links) {
            for (Map<String, Object> record : store.list(link[0])) {
                boolean share = record.get(link[1]) instanceof Map; // a goods' share: its own title, content, link and image
                Map<String, Object> r = share ? (Map<String, Object>) record.get(link[1]) : record;
                if (path.equals(Store.text(r.get(share ? "link" : link[1])))) {
                    String content = Store.text(r.get("content")), picture = Store.text(r.get(share ? "image" : "image_src"));
                    return html(Store.text(r.get("title")), (content.isEmpty() ? "" : "<p>" + escape(content) + "</p>\n")
                            + (picture.isEmpty() ? "" : "<img src=\"" + escape(server.onThisServer(picture)) + "\">\n"));
                }
            }
        }
        return null;
    }

    /** A page with this title (as its heading too) and body (HTML). */
    static String html(String title, String body) {
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + escape(title) + "</title></head>\n"
                + "<body><h1>" + escape(title) + "</h1>\n" + body + "</body></html>\n";
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
