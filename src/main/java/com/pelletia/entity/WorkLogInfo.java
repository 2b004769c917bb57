/*
 * Holds one work log entry as a title, content and time string, each filled through its own setter
 * with no checks.
 */
package com.pelletia.entity;

/**
 * 工作日志: one log entry.
 */
public class WorkLogInfo {

    private String title;
    private String content;
    private String addtime;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }
}
