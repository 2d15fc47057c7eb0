/*
 * Holds seven String values for one question entry plus three public lists that callers fill after
 * construction. The scalar fields go through getters and setters, while the lists are read and
 * written directly.
 */
package com.dalberen.herren.dalberen.Model;

import java.util.ArrayList;

public class QnA_Model {

    private String id;
    private String title;
    private String content;
    private String qna_type;
    private String create_date;
    private String answer_user;
    /**
     * Kept as a String rather than a boolean, so callers compare it as text.
     */
    private String is_open;

    /**
     * Each instance starts with its own three empty lists, and the constructor never fills them.
     * Nothing here keeps them the same length, so code that reads them by a shared index must add
     * to all three together.
     */
    public ArrayList<String> answer = new ArrayList<>();
    public ArrayList<String> answer_date = new ArrayList<>();
    public ArrayList<String> username = new ArrayList<>();

    public QnA_Model(String id, String title, String content, String qna_type, String create_date, String answer_user, String is_open) {
        this.id = id;
        this.title = title;
        this.content = content;
        this.qna_type = qna_type;
        this.create_date = create_date;
        this.answer_user = answer_user;
        this.is_open = is_open;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getQna_type() {
        return qna_type;
    }

    public void setQna_type(String qna_type) {
        this.qna_type = qna_type;
    }

    public String getCreate_date() {
        return create_date;
    }

    public void setCreate_date(String create_date) {
        this.create_date = create_date;
    }

    public String getAnswer_user() {
        return answer_user;
    }

    public void setAnswer_user(String answer_user) {
        this.answer_user = answer_user;
    }

    public String getIs_open() {
        return is_open;
    }

    public void setIs_open(String is_open) {
        this.is_open = is_open;
    }
}
