package com.pelletia.entity;

/**
 * The message.desc text of a reply.
 */
public class ResultMessage {

    private String resultMessage;

    public void setResultMessage(String resultMessage) {
        this.resultMessage = resultMessage;
    }
}
