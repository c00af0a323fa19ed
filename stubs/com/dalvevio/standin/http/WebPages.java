/*
 * Stand-in for the vendor's web pages, for running the app on this machine: the help pages
 * (DOCWeb2, ServerConfig.getFormatUrl(1) "#/home?...", and the community address when one is set,
 * both at this server's root) and the feedback page (FeedbackWeb, "index.html#/index?..."). Plain
 * HTML pages; the part after "#" never reaches a server, so each page names itself by its path and
 * hands its title to the app through the "SuperApp" JavaScript interface when one is there.
 */
package com.dalvevio.standin.http;

import java.nio.charset.StandardCharsets;

public final class WebPages {
    public static final String PATH_HELP = "";
    public static final String PATH_FEEDBACK = "index.html";

    private WebPages() {
    }

    static void install(CloudHttpServer server) {
        server.addEndpoint(PATH_HELP, request -> page(request, "Help"));
        server.addEndpoint(PATH_FEEDBACK, request -> page(request, "Feedback"));
    }

    private static CloudHttpServer.Reply page(CloudHttpServer.Request request, String title) {
        if (!"GET".equals(request.method)) {
            return CloudHttpServer.Reply.text(405, "/" + request.path + " takes GET");
        }
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>"
                + "<h1>" + title + "</h1><p>Page /" + request.path + " of the stand-in cloud.</p>"
                + "<script>if (window.SuperApp && SuperApp.setTitle) { SuperApp.setTitle(document.title); }</script>"
                + "</body></html>";
        return new CloudHttpServer.Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }
}
