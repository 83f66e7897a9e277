package com.bririnex.mytnm.entity;

/**
 * One row of the STATS table: a StatResponse kept as JSON until it can be sent.
 */
public class Stats {

    /**
     * The row's key in STATS; json holds the serialized StatResponse.
     */
    private long id;
    private String json;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }
}
