/*
 * Draws a selected tab in a brightened form of its own background color when that differs from the
 * pane's; other tabs use Metal unchanged.
 */
package org.garbefen.kgs.client.swing.plaf;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalTabbedPaneUI;

/******************************************************************************
 Superclass: javax.swing.plaf.metal.MetalTabbedPaneUI
 ******************************************************************************/
public class TabbedPaneUI extends MetalTabbedPaneUI
{
   public static ComponentUI createUI(JComponent comp)
   {
      return new TabbedPaneUI();
   }



   protected void paintTabBackground(Graphics g, int tabPlacement,
      int tabIndex, int x, int y, int w, int h, boolean isSelected)
   {
      if (isSelected)
      {
         Color color = tabPane.getBackgroundAt(tabIndex);
         // The colors are compared by identity, so an equal but separate Color object also takes
         // this path. selectColor is changed only around the superclass call and then restored.
         if (color != tabPane.getBackground())
         {
            Color oldColor = selectColor;
            selectColor = color.brighter();
            super.paintTabBackground(g, tabPlacement, tabIndex, x, y, w, h,
               isSelected);
            selectColor = oldColor;
            return;
         }
      }
      super.paintTabBackground(g, tabPlacement, tabIndex, x, y, w, h,
         isSelected);
   }
}
