package com.peldano.model.response;

import com.peldano.model.model.Channel;

/**
 * The RSS schedule feed (GET /api/getschedulejson/{id}) as JSON: channel.children.item[], each
 * element holding its value in "text". TextRSS reads the same document.
 */
public class RssSchedule {
    public Channel channel;
}
