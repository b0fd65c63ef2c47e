// Stand-in for NodeMedia's camera preview view (no registry serves NodeMedia; no camera here).
package cn.nodemedia;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class NodeCameraView extends FrameLayout {
    public NodeCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
