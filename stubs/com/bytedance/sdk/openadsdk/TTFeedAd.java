/*
 * Stand-in for GroMore (com.bytedance.sdk.openadsdk, vendor-only): only the reporter a custom native
 * ad hands GroMore for a video it plays itself.
 */
package com.bytedance.sdk.openadsdk;

public interface TTFeedAd {
    interface CustomizeVideo {
        String getVideoUrl();

        void reportVideoStart();

        void reportVideoPause(long duration);

        void reportVideoBreak(long progress);

        void reportVideoError(long duration, int what, int extra);

        void reportVideoContinue(long progress);

        void reportVideoFinish();

        void reportVideoStartError(int what, int extra);

        void reportVideoAutoStart();
    }
}
