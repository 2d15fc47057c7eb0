/*
 * Holds one feed item as id, url and thumbnail strings from the constructor, plus a click marker
 * that callers change through setIs_click.
 */
package com.dalberen.herren.dalberen.Model;

public class Insta_Feed_Model {

    private String id, url, thumbnail_src;
    /**
     * A string, not a boolean: it starts as "false", so checks must compare text, and any other
     * string can be stored too.
     */
    private String is_click = "false";

    public Insta_Feed_Model(String id, String url, String thumbnail_src) {
        this.id = id;
        this.url = url;
        this.thumbnail_src = thumbnail_src;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getThumbnail_src() {
        return thumbnail_src;
    }

    public void setThumbnail_src(String thumbnail_src) {
        this.thumbnail_src = thumbnail_src;
    }

    public String getIs_click() {
        return is_click;
    }

    public void setIs_click(String is_click) {
        this.is_click = is_click;
    }
}
