/*
 * Stand-in for the Yixin share SDK (not served by any registry): a web page or image share to a friend or the
 * timeline.
 */
package im.yixin.sdk.api;

public class SendMessageToYX {

    public static final int SCENE_SESSION = 0;
    public static final int SCENE_TIMELINE = 1;

    public static class Req {
        public int scene;
        public String title;
        public String description;
        public String url;
        public byte[] thumbData;
        public byte[] imageData;
        public String imagePath;
    }
}
