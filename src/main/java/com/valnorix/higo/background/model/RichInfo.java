/*
 * Plain holder whose constructor fills a public int resid and a name; both fields stay mutable.
 */
package com.valnorix.higo.background.model;

public class RichInfo {

    public int resid;
    public String name;

    public RichInfo(int resid, String name) {
        this.resid = resid;
        this.name = name;
    }
}
