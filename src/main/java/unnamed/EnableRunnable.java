/*
 * Runnable that sets the control panel's control active when run, for enabling it later.
 */
package unnamed;

class EnableRunnable implements Runnable {
    private final ControlPanel owner;

    EnableRunnable(ControlPanel panel) {
        owner = panel;
    }

    @Override
    public void run() {
        ControlPanel.getControl(owner).setActive(true);
    }
}
