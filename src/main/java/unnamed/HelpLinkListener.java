/*
 * Opens a web page whose address is built from the configured host and a relative path; when no
 * way to show the page exists, it shows a message naming the host instead.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JOptionPane;

/**
 * Opens a page on the web host.
 */
class HelpLinkListener implements ActionListener {
    private String url;
    private final MainWindow owner;
    private int index;

    /**
     * Create the listener.
     */
    public HelpLinkListener(MainWindow owner, int index, String relativeUrl) {
        this.owner = owner;
        this.index = index;
        // The address is fixed at construction, so a later change of the host text has no effect
        // on it.
        this.url = "http://" + Strings.getText("webHost") + relativeUrl;
    }

    /**
     * Process a link request.
     */
    public void actionPerformed(ActionEvent ev) {
        // Shows the page directly first, then tries ProviderLoader with the parsed URL. Only if
        // neither is available does it show the message chosen by index. A malformed address
        // becomes an unchecked exception carrying the URL.
        if (!Messages.isAppletMissing())
            Messages.showUrlInBlank(url, false);
        else if (ProviderLoader.isAvailable()) {
            try {
                ProviderLoader.supports(new URL(url));
            } catch (MalformedURLException mue) {
                throw new RuntimeException(url);
            }
        } else {
            new ButtonDialog(Messages.getString(-903340709),
                             Messages.getFormattedObject(index, Strings.getText("webHost")),
                             JOptionPane.INFORMATION_MESSAGE, owner);
        }
    }
}
