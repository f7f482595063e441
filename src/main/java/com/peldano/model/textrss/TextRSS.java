package com.peldano.model.textrss;

/**
 * The schedule feed read as text items (the document RssSchedule reads).
 */
public class TextRSS {
    private Channel channel;

    public Channel getChannel() {
        return channel;
    }
}
