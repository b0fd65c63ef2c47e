// Stand-in for NodeMedia's publisher callback (no registry serves NodeMedia).
package cn.nodemedia;

public interface NodePublisherDelegate {
    void onEventCallback(NodePublisher publisher, int event, String msg);
}
