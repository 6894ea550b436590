package unnamed;

import java.awt.Font;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;

import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/** A scrolling pane which shows the message of the day or other text. */
public class OutputPane extends JScrollPane {
   /** The actual text area. */
   private final OutputTextArea textArea = new OutputTextArea();

   /** Whether the default text is shown. */
   private boolean showingDefault = true;

   /** The font used for the default text. */
   private final Font normalFont;

   /** The bold font used for specific text. */
   private final Font boldFont;

   /** The thread loading the message of the day. */
   private Thread loader = null;

   /** The default text. */
   private String defaultText;

   /** Constructs the object. */
   public OutputPane() {
      super(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
         ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
      setViewportView(this.textArea);
      this.textArea.setEditable(false);
      // The default text is shown at once and is replaced when the load finishes.
      textArea.setText(defaultText = Messages.getString(-903340688));
      // The area's own font is captured before it is overridden, so restoreDefault can return to
      // it.
      this.normalFont = this.textArea.getFont();
      this.boldFont =
         this.normalFont.deriveFont(Font.BOLD);
      this.textArea.setFont(normalFont);
      this.textArea.setBackground(UIManager.getColor("org.garbefen.outputBg"));
      // Loading starts as soon as the pane is built.
      load(Messages.getString(2031923656));
   }

   /** Loads the text. */
   public void load(String which) {
      // Each call replaces loader, so onLoaded ignores results from any earlier thread.
      loader = new Thread(new NotifyRunnable(this, which));
      loader.start();
   }

   /** Fetches the message of the day. */
   private void fetchMotd(String which) {
      try {
         StringBuffer resp = new StringBuffer();
         // The which argument becomes part of the file name, so "en" fetches motd-en.txt.
         URL u = new URL("http://" +
            Strings.getText("httpMasterHost") +
            "/motd-" + which + ".txt");
         // The stream is decoded as UTF-8.
         Reader r = new BufferedReader(
            new InputStreamReader(u.openStream(), "UTF-8"));
         try {
         for (;;) {
            int l = r.read();
            if (l == -1) break;
            resp.append((char)l);
         }
         } finally {
            r.close();
         }
         // This runs on the loader thread. The text is passed to the Swing event thread together
         // with the thread that produced it.
         SwingUtilities.invokeLater(new ErrorReportRunnable(this, Thread.currentThread(), resp.toString()));
      } catch (IOException ex) {
         // On failure, the error message becomes the default text in place of the message.
         String msg = Messages.getFormattedObject(-903340689, ex.toString());
         SwingUtilities.invokeLater(new ErrorReportRunnable(this, Thread.currentThread(), msg));
      }
   }
   
   

   /** Fired when results from loading the message of the day have arrived. */
   private void onLoaded(Thread thread, String s) {
      // Results from a replaced loader are dropped.
      if (thread == this.loader) {
         this.loader = null;
         defaultText = s;
         // While specific text is shown, the new default is only stored until restoreDefault runs.
         if (showingDefault) {
            textArea.setText(s);
            textArea.setCaretPosition(0);
         }
      }
   }

   /** Whether this is traversable using the focus. */
   public boolean isFocusTraversable() { return textArea.isEditable(); }

   /**
    * Shows specific text.
    */
   public void showText(String text) {
      this.showingDefault = false;
      this.textArea.setFont(boldFont);
      this.textArea.setText(text);
      this.textArea.setCaretPosition(0);
   }

   /**
    * Shows the default text again.
    */
   public void restoreDefault() {
      // Nothing happens if the default is already showing.
      if (this.showingDefault) return;
      this.showingDefault = true;
      this.textArea.setFont(normalFont);
      this.textArea.setText(defaultText);
      this.textArea.setCaretPosition(0);
   }

   /** Gives the loading task access to fetching. */
   static void fetchMotdFor(OutputPane pane, String s) {
      pane.fetchMotd(s);
   }

   /** Gives the result task access to delivering the result. */
   static void onLoadedFor(OutputPane pane, Thread thread, String s) {
      pane.onLoaded(thread, s);
   }
}
