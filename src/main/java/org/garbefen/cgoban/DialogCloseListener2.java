/*
 * Action listener that disposes the AdBannerFrame it was given whenever any action event reaches
 * it.
 */
package org.garbefen.cgoban;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DialogCloseListener2 implements ActionListener
{
    private final AdBannerFrame dialog;

    DialogCloseListener2(AdBannerFrame dialog)
    {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e)
    {
        dialog.dispose();
    }
}
