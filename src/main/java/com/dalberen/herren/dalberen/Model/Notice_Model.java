package com.dalberen.herren.dalberen.Model;

import java.util.ArrayList;

/**
 * 공지사항 한 건. 본문(content)은 생성자 밖에서 채우는 공개 목록이고, 펼친 그룹의 자식 행이 된다.
 */
public class Notice_Model {

    private String id;
    private String title;
    private String create_date;

    public ArrayList<String> content = new ArrayList<>();

    public Notice_Model(String id, String title, String create_date) {
        this.id = id;
        this.title = title;
        this.create_date = create_date;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCreate_date() {
        return create_date;
    }
}
