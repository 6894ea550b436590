/*
 * Runs forever as a player thread: it waits on the shared lock until a current player exists, then
 * plays it with the lock released.
 */
package unnamed;

class QueueWorker extends Thread
{
    public QueueWorker()
    {
    }

    public void run()
    {
        try
        {
            while (true)
            {
                AudioStreamPlayer csp = null;
                synchronized (AudioStreamPlayer.getLock())
                {
                    // Wait until a current player is set
                    while (AudioStreamPlayer.getCurrentPlayer() == null)
                        AudioStreamPlayer.getLock().wait();
                    csp = AudioStreamPlayer.getCurrentPlayer();
                }
                AudioStreamPlayer.runPlayLoop(csp);
            }
        }
        catch (InterruptedException ex)
        {
            // An interrupt ends the thread with an unchecked exception.
            throw new RuntimeException();
        }
    }

} // class QueueWorker
