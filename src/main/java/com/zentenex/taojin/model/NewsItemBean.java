/*
 * Describes one news or signal item with id, title, tag, product name, description, author name,
 * add time, deadline, data type, and a vote with its up_percent. Only vote and up_percent have
 * setters, so they are the only fields code can change after the item is filled.
 */
package com.zentenex.taojin.model;

public class NewsItemBean {
    private String id;
    /**
     * up_percent is a whole-number int and is 0 when never set.
     */
    private int up_percent;
    private String vote;
    private String data_type;
    private String tag;
    private String title;
    private String pro_name;
    private String description;
    private String add_name;
    private String add_time;
    private String deadline;

    public String getId() {
        return id;
    }

    public int getUp_percent() {
        return up_percent;
    }

    public void setUp_percent(int up_percent) {
        this.up_percent = up_percent;
    }

    public String getVote() {
        return vote;
    }

    public void setVote(String vote) {
        this.vote = vote;
    }

    public String getData_type() {
        return data_type;
    }

    public String getTag() {
        return tag;
    }

    public String getTitle() {
        return title;
    }

    public String getPro_name() {
        return pro_name;
    }

    public String getDescription() {
        return description;
    }

    public String getAdd_name() {
        return add_name;
    }

    public String getAdd_time() {
        return add_time;
    }

    public String getDeadline() {
        return deadline;
    }
}
