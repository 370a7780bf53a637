package var3d.net.center.freefont;

// Stand-in for the var3d FreeFont library's FreePaint: the description (size, colours, stroke, font) of text to render.

import com.badlogic.gdx.graphics.Color;

public class FreePaint {
    private int textSize = 30;
    private Color color = Color.WHITE;
    private Color strokeColor = null; // null = no stroke
    private int strokeWidth = 3;
    private String ttfName = ""; // "" = default font
    private boolean underlineText = false;
    private boolean strikeThruText = false;
    private boolean fakeBoldText = false;

    public FreePaint() {
    }

    public FreePaint(int textSize) {
        this.textSize = textSize;
    }

    public FreePaint(int textSize, Color color) {
        this(textSize);
        this.color = color;
    }

    public FreePaint(int textSize, Color color, Color strokeColor, int strokeWidth) {
        this(textSize, color);
        this.strokeColor = strokeColor;
        this.strokeWidth = strokeWidth;
    }

    public String getTTFName() {
        return ttfName;
    }

    public int getTextSize() {
        return textSize;
    }

    public Color getColor() {
        return color;
    }

    public Color getStrokeColor() {
        return strokeColor;
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    public boolean getUnderlineText() {
        return underlineText;
    }

    public boolean getStrikeThruText() {
        return strikeThruText;
    }

    public boolean getFakeBoldText() {
        return fakeBoldText;
    }
}
