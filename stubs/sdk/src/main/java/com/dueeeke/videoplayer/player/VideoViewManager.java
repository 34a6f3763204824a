// Stand-in for the DK video player's manager: keeps player views by tag so one can move between screens.
package com.dueeeke.videoplayer.player;

import java.util.HashMap;
import java.util.Map;

public class VideoViewManager {

    private static final VideoViewManager INSTANCE = new VideoViewManager();

    private final Map<String, VideoView> views = new HashMap<String, VideoView>();

    public static VideoViewManager instance() {
        return INSTANCE;
    }

    /** Keeps the view under the tag, in place of any kept before under it. */
    public synchronized void add(VideoView view, String tag) {
        views.put(tag, view);
    }

    /** The view kept under the tag, or null. */
    public synchronized VideoView get(String tag) {
        return views.get(tag);
    }
}
