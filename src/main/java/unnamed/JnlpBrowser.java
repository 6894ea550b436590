/*
 * Opens URLs through the JNLP BasicService. The services are looked up as the fields are
 * initialised, so construction fails with UnavailableServiceException where they are unavailable.
 * canHandle returns whether showDocument succeeded.
 */
package unnamed;

import java.net.URL;

import javax.jnlp.BasicService;
import javax.jnlp.PersistenceService;
import javax.jnlp.ServiceManager;
import javax.jnlp.UnavailableServiceException;

class JnlpBrowser extends ProviderLoader {
	private final BasicService basicService = (BasicService) ServiceManager.lookup("javax.jnlp.BasicService");
	private final PersistenceService persistenceService = (PersistenceService) ServiceManager.lookup("javax.jnlp.PersistenceService");

	public JnlpBrowser() throws UnavailableServiceException {}

	public boolean canHandle(URL url) {
		return this.basicService.showDocument(url);
	}
}
