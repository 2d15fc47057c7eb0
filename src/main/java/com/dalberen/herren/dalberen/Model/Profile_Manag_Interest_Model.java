package com.dalberen.herren.dalberen.Model;

/**
 * 관심분야 한 칸 (회원가입 3단계, 프로필 관리). click 은 선택 여부 "true"/"false", type 은 서버로 보내는 코드.
 */
public class Profile_Manag_Interest_Model {

    private String title, content, click, type;

    public Profile_Manag_Interest_Model(String title, String content, String click, String type) {

        this.title = title;
        this.content = content;
        this.click = click;
        this.type = type;

    }

    public String getTitle() {

        return title;

    }

    public String getContent() {

        return content;

    }

    public String getClick() {

        return click;

    }

    public void setClick(String click) {

        this.click = click;

    }

    public String getType() {

        return type;

    }

    public void setType(String type) {

        this.type = type;

    }
}
