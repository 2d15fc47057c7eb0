package com.dalberen.herren.dalberen.Model;

/**
 * 주소 검색 결과 한 줄 (우편번호, 도로명 주소, 지번 주소)
 */
public class Address_Model {

    private String zipno, roadaddr, jibunaddr;

    public Address_Model(String zipno, String roadaddr, String jibunaddr) {
        this.zipno = zipno;
        this.roadaddr = roadaddr;
        this.jibunaddr = jibunaddr;
    }

    public String getZipno() {
        return zipno;
    }

    public String getRoadaddr() {
        return roadaddr;
    }

    public String getJibunaddr() {
        return jibunaddr;
    }
}
