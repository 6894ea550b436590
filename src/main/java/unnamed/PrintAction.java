/*
 * Prints the owner's game through a BoardPrintable, with the window title as the job name.
 * Printing starts only if the user confirms the print dialog. A PrinterException is reported in a
 * message dialog rather than propagated.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

class PrintAction implements ActionListener {

    private final GameWindow owner;

    PrintAction(GameWindow owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        PrinterJob printerJob = PrinterJob.getPrinterJob();
        printerJob.setPageable(new BoardPrintable(owner.getGameState()));
        printerJob.setJobName(owner.buildTitle());
        if (printerJob.printDialog()) {
            try {
                printerJob.print();
            } catch (PrinterException ex) {
                new MessageDialog2(
                        Messages.getFormattedString(
                            1096335327,
                            new Object[] { ex.toString() }));
            }
        }
    }
}
