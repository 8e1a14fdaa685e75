/*
 * Serializable holder for an article's id, title, content and creation time, all kept as the
 * strings parseArticle reads from "id", "title", "content" and "created_at"; a missing key leaves
 * its field null.
 */
package com.cyvelix.model2;

import java.io.Serializable;

/**
 * 文章
 */
public class Article implements Serializable {
    private String id;
    private String title;
    private String content;
    private String createdAt;

    public String getTitle() {
        return title;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }
}
