/*
 * Builds request URLs by joining the server base, an optional prefix and the given path, with
 * nothing added between them.
 */
package com.bribevan.ecnsflutter.http;

public class RequestUrl {

    public static String SERVERIP = "http://203.0.113.10:8765";

    public static String URLPRE = "";

    public static String creatUrl(String msg) {
        return SERVERIP + URLPRE + msg;
    }
}
