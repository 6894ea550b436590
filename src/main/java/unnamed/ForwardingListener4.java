/*
 * Sends node-removal events (type 22) to the endpoint's onNodeRemoved, but only while the endpoint
 * has a delegate. Every event's source is cast to GameNode first.
 */
package unnamed;

class ForwardingListener4 implements GameEventListener {

  ForwardingListener4(BaseEndpoint endpoint) {
    this.endpoint = endpoint;
  }
  
  public void onEvent(Event event) {
    if (BaseEndpoint.getDelegate(this.endpoint) == null)
      return; 
    GameNode gameNode = (GameNode)event.source;
    switch (event.type) {
      case 22:
        this.endpoint.onNodeRemoved(gameNode);
        break;
    } 
  }
  
  private final BaseEndpoint endpoint;
}
