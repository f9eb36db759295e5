/* Stand-in for the Yixin share SDK (not served by any registry): who hears Yixin's answer code. */
package im.yixin.sdk.api;

public interface IYXAPIEventHandler {
    void onResp(int errCode);
}
