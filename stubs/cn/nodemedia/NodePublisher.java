// Stand-in for NodeMedia's camera and stream publisher (no registry serves NodeMedia; there is no
// camera or media server here): it keeps the settings it is given and tells its delegate of
// connecting (2000), start (2001), a failed connection (2002) and stop (2004).
package cn.nodemedia;

import android.content.Context;

public class NodePublisher {
    public static final int CONNECTING = 2000, STARTED = 2001, FAILED = 2002, STOPPED = 2004;

    private NodePublisherDelegate delegate;
    public String outputUrl;
    public String connArgs;
    public boolean audioEnabled = true;
    public boolean previewing;
    public boolean frontCamera = true;
    public boolean flashOn;
    public int width, height, bitrate;
    private boolean publishing;

    public NodePublisher(Context context) {
    }

    public void setNodePublisherDelegate(NodePublisherDelegate delegate) {
        this.delegate = delegate;
    }

    public void setOutputUrl(String url) {
        outputUrl = url;
    }

    public void setConnArgs(String args) {
        connArgs = args;
    }

    public int start() {
        tell(CONNECTING, "connecting");
        publishing = outputUrl != null && !outputUrl.isEmpty();
        tell(publishing ? STARTED : FAILED, publishing ? "started" : "no output url");
        return publishing ? 0 : -1;
    }

    public void stop() {
        if (!publishing) return;
        publishing = false;
        tell(STOPPED, "stopped");
    }

    public void setAudioEnable(boolean enable) {
        audioEnabled = enable;
    }

    public int switchCamera() {
        frontCamera = !frontCamera;
        return 0;
    }

    public int setFlashEnable(boolean enable) {
        flashOn = enable;
        return enable ? 1 : 0;
    }

    /**
     * The profile and frontMirror arguments are dropped and nothing is encoded, unlike NodeMedia,
     * whose publisher configures its encoder and preview mirroring with them.
     */
    public void setVideoParam(int width, int height, int bitrate, int profile, boolean frontMirror) {
        this.width = width;
        this.height = height;
        this.bitrate = bitrate;
    }

    public int startPreview() {
        previewing = true;
        return 0;
    }

    public int stopPreview() {
        previewing = false;
        return 0;
    }

    private void tell(int event, String msg) {
        if (delegate != null) delegate.onEventCallback(this, event, msg);
    }
}
