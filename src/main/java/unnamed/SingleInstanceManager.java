/*
 * Passes later launch requests from the JNLP SingleInstanceService, looked up at construction, to
 * a game event listener; construction throws UnavailableServiceException when the service is
 * absent.
 */
package unnamed;

import javax.jnlp.ServiceManager;
import javax.jnlp.SingleInstanceService;
import javax.jnlp.UnavailableServiceException;

class SingleInstanceManager extends JnlpBrowser {
    private final SingleInstanceService service;

    public SingleInstanceManager() throws UnavailableServiceException {
        service = (SingleInstanceService) ServiceManager.lookup("javax.jnlp.SingleInstanceService");
    }

    @Override
    public boolean registerListener(GameEventListener l) {
        // Each call adds a new handler wrapping the listener and reports success.
        service.addSingleInstanceListener(new SingleInstanceHandler(this, l));
        return true;
    }
}
