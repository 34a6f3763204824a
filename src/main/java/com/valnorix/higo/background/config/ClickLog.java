package com.valnorix.higo.background.config;

/**
 * One click to report (PayConfig.record): what was clicked (action, target id), where
 * (position, sub position, source) and when (milliseconds).
 */
public class ClickLog {

    /**
     * Action becomes the BI page; position and subPosition form the spm.
     */
    public String action;
    public String position;
    public String subPosition;
    public String time;
    public String targetId;
    public String source;
}
