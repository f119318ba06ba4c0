/*
 * Describes the row Room stores for one cached news item in the newstb table. Room reads and
 * writes the private fields through the matching getters and setters. Only uid is the key; the
 * server's news_id is an ordinary column.
 */
package com.garnedor.intellinectsschool.intellitestschool.Parent.news;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One cached news item, a row of the table newstb. The date is the server's epoch-millisecond
 * text.
 */
@Entity(tableName = "newstb")
public class NewsTb {

    /**
     * autoGenerate: a row inserted with uid 0 is given the next free id by Room.
     */
    @PrimaryKey(autoGenerate = true)
    private int uid;
    /**
     * Kept as text, as the server sends it. NewsDetailsActivity parses it with Long.parseLong.
     */
    private String date;
    private String title;
    private String description;
    /**
     * The underscore names give the column names too, so renaming a field renames its column and
     * needs a new schema version.
     */
    private String secure_news_url;
    private String news_id;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSecure_news_url() {
        return secure_news_url;
    }

    public void setSecure_news_url(String secure_news_url) {
        this.secure_news_url = secure_news_url;
    }

    public String getNews_id() {
        return news_id;
    }

    public void setNews_id(String news_id) {
        this.news_id = news_id;
    }
}
