/*
 * Builds a MainWindow2 session from a user name, password, flags and connection, and supplies a
 * FileActions view over the session's controller.
 */
package org.garbefen.cgoban;

import unnamed.ActionStore;
import unnamed.ArchiveFileStore;
import unnamed.MainWindow2;
import unnamed.StreamEndpoint;
import unnamed.ToolCommand;

class AdRequestTask extends MainWindow2
{
    private final AdSubmitListener owner;

    AdRequestTask(AdSubmitListener owner, String userName,
	    	  String password, short flags,
		  StreamEndpoint connection)
    {
	super(userName, password, flags, connection);
	this.owner = owner;
    }

    protected ToolCommand createView(ActionStore controller)
    {
	// The cast throws ClassCastException if the controller is not an ArchiveFileStore.
	return new FileActions((ArchiveFileStore) controller);
    }
}
