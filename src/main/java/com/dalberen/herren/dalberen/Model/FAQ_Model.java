/*
 * FAQ entry with fixed metadata set in the constructor, plus a public answer list that starts
 * empty for every instance.
 */
package com.dalberen.herren.dalberen.Model;

import java.util.ArrayList;

/**
 * FAQ 한 건. 답변(content)은 생성자 밖에서 채우는 공개 목록이고, 펼친 그룹의 자식 행이 된다.
 */
public class FAQ_Model {

    private String id;
    private String faq_type;
    private String title;
    private String create_date;

    /**
     * Exposed by reference, so whoever adds to it directly changes what the expanded group shows.
     */
    public ArrayList<String> content = new ArrayList<>();

    public FAQ_Model(String id, String faq_type, String title, String create_date) {
        this.id = id;
        this.faq_type = faq_type;
        this.title = title;
        this.create_date = create_date;
    }

    public String getId() {
        return id;
    }

    public String getFaq_type() {
        return faq_type;
    }

    public String getTitle() {
        return title;
    }

    public String getCreate_date() {
        return create_date;
    }
}
