package com.pelletia.entity;

/**
 * One question and answer of an interest. Gson fills it; InterestQAQFragment keeps it with
 * FinalDb (key id, column projectid).
 */
public class InterestQAQ {

    private String id;
    private String question;
    private String answer;
    private String addtime;
    private String replytime;
    private String projectid;

    public String getId() {
        return id;
    }

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }

    public String getAddtime() {
        return addtime;
    }

    public String getReplytime() {
        return replytime;
    }

    public void setProjectid(String projectid) {
        this.projectid = projectid;
    }
}
