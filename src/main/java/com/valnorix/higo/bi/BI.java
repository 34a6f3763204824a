/*
 * Keeps a shared static stack of page-path segments and joins them with dots into one path string.
 * Callers push on entering a level, reset to start a new root, replace the top with updateLast,
 * and read the joined path with getH.
 */
package com.valnorix.higo.bi;

import java.util.Stack;

public class BI {
    public static Stack<String> biStack = new Stack<String>();//h栈
    private static StringBuilder hBuilder = new StringBuilder();
    
    /**
     * //h栈操作
     * h:push ==> a
     *       reset ==> a
     * h:push ==> a.b
     *       reset ==> a
     *       push ==> a.b
     *       update ==> a.b1
     *       push ==> a.b1.c
     */
    public static void push(String h) {
        biStack.push(h);
    }

    public static void pop() {
        if (biStack.size() > 0) {
            biStack.pop();
        }
    }

    public static void reset(String h) {
        biStack.clear();
        biStack.push(h);
    }
    
    public static void updateLast(String h) {
        biStack.pop();
        biStack.push(h);
    }
    
    public static void clear() {
        biStack.clear();
    }
    
    public static String getH() {
        String h = "";
        if (biStack.size() > 0) {
            hBuilder.setLength(0);
            for (String s : biStack) {
                hBuilder.append(s).append(".");
            }
            // Drops the dot added after the last segment, so [a, b1, c] yields a.b1.c. An empty
            // stack skips this and returns the empty string.
            hBuilder.deleteCharAt(hBuilder.length() - 1);
            h = hBuilder.toString();
        }
        return h;
    }
}
