/*
 * Draws a rectangular button from a scaled icon, an optional overlay over its lower part and an
 * optional text label, and tests touches against its bounds. The constructors lay out the label
 * once. setLabel, setFillColor and setFillRatio change these later, and draw reads the result.
 */
package at.rensato.dogfight;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class UiButton {
  private float left;
  private float top;
  private float width;
  private float height;
  private float labelSize;
  private float fillRatio = 1;
  private Paint paint = new Paint();
  private float labelX;
  private float labelY;
  private Bitmap icon;
  private String label = null;
  int fillColor = 0x80453D3D;

  public UiButton(float left, float top, float width, float height, Bitmap icon) {
    this.left = left;
    this.top = top;
    this.width = width;
    this.height = height;
    // The icon is scaled once to the rounded button size and reused on every draw.
    this.icon = Bitmap.createScaledBitmap(icon, Geometry.roundToInt(width), Geometry.roundToInt(height), true);
    initPaint();
  }
  public UiButton(float left, float top, float width, float height, float fillRatio, String label, int fillColor, Bitmap icon) {
    this.left = left;
    this.top = top;
    this.width = width;
    this.height = height;
    this.fillRatio = fillRatio;
    this.label = label;
    this.fillColor = fillColor;
    if (label != null) {
      // layoutLabel runs before initPaint, which sets only colour and style, so the text size
      // chosen here stays.
      layoutLabel(false);
    }
    this.icon = Bitmap.createScaledBitmap(icon, Geometry.roundToInt(width), Geometry.roundToInt(height), true);
    initPaint();
  }

  private void layoutLabel(boolean keepTextSize) {
    if (!keepTextSize) {
      // Text size shrinks with label length: width 200 and label "1234" give 45.5, so the label
      // starts at left + 36.2, which is 163.8 short of the right edge.
      labelSize = width / label.length() * 0.91f;
      paint.setTextSize(labelSize);
    }
    labelX = left + width - (label.length() * labelSize * 0.9f);
    labelY = top + height - (labelSize * 0.43f);
    //for labels of up to two letters:
    if (!keepTextSize && label.length() <= 2) {
      // Short labels take half the height instead: height 80 gives size 40, placed 10 left of the
      // centre.
      labelSize = height / 2f;
      labelX = left + width / 2f - labelSize / 4f;
      labelY = top + height - (labelSize * 0.48f);
      paint.setTextSize(labelSize);
    }
  }

  /**
   * The label must be non-null unless skipLayout is true, since layoutLabel reads its length.
   * keepTextSize keeps the current text size and only moves the label; skipLayout keeps the old
   * position.
   */
  public void setLabel(String toSet, boolean keepTextSize, boolean skipLayout){
    label = toSet;
    if(!skipLayout) layoutLabel(keepTextSize);
  }
  public String getLabel(){
    return label;
  }

  /**
   * Sets the paint instance to default settings.
   */
  private void initPaint() {
    paint.setColor(0x80453D3D);
    paint.setStyle(Paint.Style.FILL_AND_STROKE);
  }

  public void setFillColor(int toSet){
    fillColor = toSet;
    paint.setColor(toSet);
  }

  public boolean contains(float touchX, float touchY) {
    // Strict comparisons leave a touch exactly on an edge outside the button.
    return touchX > left && touchX < left + width && touchY > top && touchY < top + height;
  }

  /**
   * Draws the icon, the fill overlay and the label.
   *
   * @param canvas to draw on
   */
  public void draw(Canvas canvas) {
    canvas.drawBitmap(icon, left, top, null);
    if (fillRatio != 1) {
      // The fill colour is set again on each draw because the label below switches the shared
      // paint to black. With fillRatio 0.25 and height 100, the overlay covers the lower 75
      // pixels.
      paint.setColor(fillColor);
      canvas.drawRect(left, top + height * fillRatio, left + width, top + height, paint);
    }
    if (label != null) {
      paint.setColor(Color.BLACK);
      canvas.drawText(label, labelX, labelY, paint);
    }
  }

  public void setFillRatio(float toSet) {
    fillRatio = toSet;
  }
}
