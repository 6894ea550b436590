/*
 * A viewport that brackets its scrolling, sizing and layout calls with the owning output pane's
 * increment and decrement counters, so the pane sees a raised count while any of them runs. Each
 * override raises the count before calling the JViewport method and lowers it in a finally block,
 * keeping it balanced even when the call throws. Scroll requests are counted too, but only pass
 * through while the pane reports auto-scroll.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JViewport;

class GuardedViewport extends JViewport {
   private final OutputPane2 owner;

   public GuardedViewport(OutputPane2 owner) {
      this.owner = owner;
   }

   /**
    * While auto-scroll is off, scroll requests are ignored entirely and the count is left
    * untouched.
    */
   public void scrollRectToVisible(Rectangle rect) {
      if (OutputPane2.isAutoScroll(this.owner)) {
         OutputPane2.incrementLineCount(this.owner);

         try {
            super.scrollRectToVisible(rect);
         } finally {
            OutputPane2.decrementLineCount(this.owner);
         }

      }
   }

   public void setViewSize(Dimension size) {
      OutputPane2.incrementLineCount(this.owner);

      try {
         super.setViewSize(size);
      } finally {
         OutputPane2.decrementLineCount(this.owner);
      }

   }

   public void doLayout() {
      OutputPane2.incrementLineCount(this.owner);

      try {
         super.doLayout();
      } finally {
         OutputPane2.decrementLineCount(this.owner);
      }

   }

   /**
    * The resize, setSize, setBounds and reshape overloads are all wrapped because AWT routes them
    * into one another; nested calls simply raise the count further before it unwinds.
    */
   public void resize(int width, int height) {
      OutputPane2.incrementLineCount(this.owner);

      try {
         super.resize(width, height);
      } finally {
         OutputPane2.decrementLineCount(this.owner);
      }

   }

   public void resize(Dimension size) {
      OutputPane2.incrementLineCount(this.owner);

      try {
         super.resize(size);
      } finally {
         OutputPane2.decrementLineCount(this.owner);
      }

   }

   public void setSize(Dimension size) {
      OutputPane2.incrementLineCount(this.owner);

      try {
         super.setSize(size);
      } finally {
         OutputPane2.decrementLineCount(this.owner);
      }

   }

   public void setSize(int width, int height) {
      OutputPane2.incrementLineCount(this.owner);

      try {
         super.setSize(width, height);
      } finally {
         OutputPane2.decrementLineCount(this.owner);
      }

   }

   public void setBounds(int x, int y, int width, int height) {
      OutputPane2.incrementLineCount(this.owner);

      try {
         super.setBounds(x, y, width, height);
      } finally {
         OutputPane2.decrementLineCount(this.owner);
      }

   }

   public void setBounds(Rectangle rect) {
      OutputPane2.incrementLineCount(this.owner);

      try {
         super.setBounds(rect);
      } finally {
         OutputPane2.decrementLineCount(this.owner);
      }

   }

   public void reshape(int x, int y, int width, int height) {
      OutputPane2.incrementLineCount(this.owner);

      try {
         super.reshape(x, y, width, height);
      } finally {
         OutputPane2.decrementLineCount(this.owner);
      }

   }
}
