/*
 * Plain topic record: Gson fills id and content from JSON, and nothing here changes them
 * afterwards.
 */
package net.symemex.android.entity;

import java.io.Serializable;

/**
 * 话题, filled by Gson (EntityJsonParser.parseTopics) and passed as extra "topic".
 */
public class Topic implements Serializable {

    private String id;
    private String content;

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }
}
