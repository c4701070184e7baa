// Stand-in of the app's server, for tests and the start: the web pages the app opens (the mobile
// portal's protocol, help and product pages, plain HTML from the "webpage" records) and the lists
// that link to them (the help centre, the product pages), whose page addresses are on this server.
package standin;

import java.util.*;

/**
 * Pages are served at their record's path (query ignored); a page's HTML is its title and text.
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
        server.register("lst/help.service", (p, f) -> onThisServer(server, store.query("help", p), "linkurl"));
        server.register("lst/mlzxproduct.service", (p, f) -> onThisServer(server, store.query("mlzxproduct", p),
                "applyAddress", "myProductAddress"));
        server.registerPages((path, p) -> page(path));
    }

    /** Copies of the records whose page addresses (paths on the portal) are made full URLs on this server. */
    private static List<Map<String, Object>> onThisServer(StandInServer server, List<Map<String, Object>> records,
                                                          String... fields) {
        List<Map<String, Object>> result = new ArrayList<>();
        for (Map<String, Object> r : records) {
            Map<String, Object> copy = new LinkedHashMap<>(r);
            for (String field : fields) {
                String address = Store.text(copy.get(field));
                if (address.startsWith("/")) {
                    copy.put(field, server.baseUrl() + address);
                }
            }
            result.add(copy);
        }
        return result;
    }

    /** The HTML of the page at this path, or null when no page has it. */
    private String page(String path) {
        for (Map<String, Object> page : store.list("webpage")) {
            if (path.equals(Store.text(page.get("path")))) {
                String title = escape(Store.text(page.get("title")));
                return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>\n"
                        + "<body><h1>" + title + "</h1>\n<p>" + escape(Store.text(page.get("content"))) + "</p></body></html>\n";
            }
        }
        return null;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
