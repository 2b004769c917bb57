/*
 * Holds an id and a ticket string. Both stay null until their setters are called, because no
 * constructor sets them.
 */
package com.pelletia.maochao.bean;

public class LoginInfo {
    private String id;
    private String ticket;

    public String getId() {
        return id;
    }

    public String getTicket() {
        return ticket;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }
}
