/*
 * Holds one event so it can be forwarded to a SoundTestDialog's status handling later, when the
 * task runs.
 */
package org.garbefen.cgoban;

import unnamed.Event;

class DialogUpdateTask implements Runnable
{
    private final Event event;
    private final SoundTestDialog owner;

    DialogUpdateTask(SoundTestDialog owner, Event event)
    {
	this.owner = owner;
	this.event = event;
    }

    public void run()
    {
	SoundTestDialog.forwardStatus(owner, event);
    }
}
