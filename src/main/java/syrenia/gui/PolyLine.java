/*
 * Holds a polyline as parallel x and y coordinate arrays, kept as passed, together with the color
 * it is drawn in.
 */
package syrenia.gui;

import java.awt.Color;

public class PolyLine {
  protected int[] xcoords, ycoords;        //Start & end points in absolute coordinates
  protected Color linecolor = Color.black;
  public PolyLine(int[] xcoords, int[] ycoords, Color linecolor) {
    this.xcoords = xcoords;
    this.ycoords = ycoords;
    this.linecolor = linecolor;
  }
}
