/*
 * Stand-in for the vendor's web pages, for running the app on this machine: the help pages
 * (DOCWeb2, ServerConfig.getFormatUrl(1) "#/home?...", at this server's root), the community page
 * (CommunityWeb, "community/#/community?...") and the feedback page (FeedbackWeb,
 * "index.html#/index?..."). Plain HTML pages; the part after "#" never reaches a server, so each
 * page names itself by its path and hands its title to the app through the "SuperApp" JavaScript
 * interface when one is there. The community page also asks the app for its language
 * (SuperApp.getLangCode) and shows what the app answers (langFromNative).
 */
package com.dalvevio.standin.http;

import java.nio.charset.StandardCharsets;

public final class WebPages {
    public static final String PATH_HELP = "";
    public static final String PATH_FEEDBACK = "index.html";
    public static final String PATH_COMMUNITY = "community/";

    private WebPages() {
    }

    static void install(CloudHttpServer server) {
        server.addEndpoint(PATH_HELP, request -> page(request, "Help", ""));
        server.addEndpoint(PATH_FEEDBACK, request -> page(request, "Feedback", ""));
        server.addEndpoint(PATH_COMMUNITY, request -> page(request, "Community", "<p>Language: <span id=\"lang\"></span></p>"
                + "<script>function langFromNative(lang) { document.getElementById('lang').textContent = lang; }"
                + " if (window.SuperApp && SuperApp.getLangCode) { SuperApp.getLangCode(); }</script>"));
    }

    private static CloudHttpServer.Reply page(CloudHttpServer.Request request, String title, String more) {
        if (!"GET".equals(request.method)) {
            return CloudHttpServer.Reply.text(405, "/" + request.path + " takes GET");
        }
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>"
                + "<h1>" + title + "</h1><p>Page /" + request.path + " of the stand-in cloud.</p>"
                + "<script>if (window.SuperApp && SuperApp.setTitle) { SuperApp.setTitle(document.title); }</script>"
                + more + "</body></html>";
        return new CloudHttpServer.Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }
}
