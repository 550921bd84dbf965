/*
 * Immutable pair of a type code and a JSON string; the receiver uses the type to choose which bean
 * to parse the content into.
 */
package com.brirevan.business.content.event;

/**
 * EventBus event for every VideoDetailView on screen. The content is a JSON string whose bean
 * depends on the type: 1 carries a RedDotBean (notice red dot shown or not), 2 carries a
 * RemindBiuStateBean (the "do not remind me" choice before a biu).
 */
public class VideoDetailEvent {

    private final int type;

    private final String content;

    /**
     * Neither value is checked; content may be null.
     */
    public VideoDetailEvent(int type, String content) {
        this.type = type;
        this.content = content;
    }

    public int getType() {
        return type;
    }

    /**
     * The JSON body; may be null when the sender had nothing to serialise.
     */
    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "VideoDetailEvent{type=" + type + ", content=" + content + "}";
    }
}
