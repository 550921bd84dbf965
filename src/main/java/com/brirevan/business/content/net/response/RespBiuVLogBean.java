/*
 * Holds the reply to a biu: a prompt template and the name that goes into it.
 */
package com.brirevan.business.content.net.response;

/**
 * biu 响应
 *
 */

public class RespBiuVLogBean {

    /**
     * 提示文案，String.format 模板，带一个 %s 用于名字
     */
    private String text;

    /**
     * 名字
     */
    private String name;

    /**
     * The template is meant for String.format with name as its one argument. For example, text
     * "biu from %s" with name "cat" gives "biu from cat".
     */
    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "RespBiuVLogBean{" +
                "text='" + text + '\'' +
                ", name='" + name + '\'' +
                '}';
    }
}
