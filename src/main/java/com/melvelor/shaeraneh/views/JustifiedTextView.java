/*
 * Draws text justified and running right to left. onMeasure breaks the text into word lines for
 * the content width and records which line ends each paragraph. onDraw then places those lines,
 * spreading the gaps on lines that are not a paragraph's last. Setters that change text size,
 * font, text or spacing request a new layout so the lines are rebuilt. A color change only
 * redraws.
 */
package com.melvelor.shaeraneh.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows text justified: every line but a paragraph's last is stretched to the full width by
 * widening the gaps between its words. Lines run right to left, as Persian does.
 */
public class JustifiedTextView extends View {

    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Starts empty, so measuring before setText yields one line holding one empty word, one
     * line-height tall.
     */
    private String text = "";
    private int lineSpacing;
    /**
     * lines and lastOfParagraph are parallel: entry i of the flags belongs to line i.
     */
    private final List<List<String>> lines = new ArrayList<>();
    private final List<Boolean> lastOfParagraph = new ArrayList<>();

    public JustifiedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setText(String text) {
        this.text = text;
        requestLayout();
    }

    /**
     * A color does not change any width, so only a redraw is needed.
     */
    public void setTextColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setTypeFace(Typeface typeface) {
        paint.setTypeface(typeface);
        requestLayout();
    }

    /**
     * The size in pixels.
     */
    public void setTextSize(float size) {
        paint.setTextSize(size);
        requestLayout();
    }

    /**
     * Extra pixels between lines.
     */
    public void setLineSpacing(int lineSpacing) {
        this.lineSpacing = lineSpacing;
        requestLayout();
    }

    private void breakLines(int width) {
        lines.clear();
        lastOfParagraph.clear();
        float space = paint.measureText(" ");
        // Trailing empty parts are dropped by split, but a blank line inside the text becomes a
        // paragraph with one empty word. For example, "a\n\nb" gives three lines.
        for (String paragraph : text.split("\n")) {
            List<String> line = new ArrayList<>();
            float lineWidth = 0;
            // Runs of whitespace collapse to single breaks; the drawn gaps are worked out again in
            // onDraw.
            for (String word : paragraph.trim().split("\\s+")) {
                float wordWidth = paint.measureText(word);
                // The non-empty check keeps a word wider than the width on a line of its own
                // instead of leaving an empty line. For example, with width 100, space 5, a
                // current line of 60 and a next word of 40, the total 60 + 5 + 40 = 105 exceeds
                // 100, so the word wraps.
                if (!line.isEmpty() && lineWidth + space + wordWidth > width) {
                    lines.add(line);
                    lastOfParagraph.add(false);
                    line = new ArrayList<>();
                    lineWidth = 0;
                }
                // The first word on a line adds no leading space.
                lineWidth += (line.isEmpty() ? 0 : space) + wordWidth;
                line.add(word);
            }
            // The paragraph's final line is flagged so it keeps normal spacing.
            lines.add(line);
            lastOfParagraph.add(true);
        }
    }

    private float lineHeight() {
        return paint.getFontSpacing() + lineSpacing;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Lines are broken only during measuring, so onDraw relies on the last measure having used
        // the current width. Under an UNSPECIFIED width the size may be 0, which puts each word on
        // its own line.
        breakLines(width - getPaddingLeft() - getPaddingRight());
        // For example, 3 lines at a line height of 40.5 gives 121.5, which ceil turns into 122,
        // plus the top and bottom padding.
        int height = (int) Math.ceil(lines.size() * lineHeight()) + getPaddingTop() + getPaddingBottom();
        // resolveSize respects an exact or at-most height from the parent.
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        // Words are placed from the right edge leftward.
        float right = getWidth() - getPaddingRight();
        // ascent is negative, so subtracting it moves the first baseline down by the font's ascent
        // below the top padding.
        float y = getPaddingTop() - paint.ascent();
        float space = paint.measureText(" ");
        for (int i = 0; i < lines.size(); i++) {
            List<String> line = lines.get(i);
            float wordsWidth = 0;
            for (String word : line) {
                wordsWidth += paint.measureText(word);
            }
            float gap = space;
            // For example, width 300, words totalling 240 and 4 words give a gap of (300 − 240) /
            // 3 = 20. Single-word lines and paragraph ends keep one space width.
            if (!lastOfParagraph.get(i) && line.size() > 1) {
                gap = (width - wordsWidth) / (line.size() - 1);
            }
            float x = right;
            for (String word : line) {
                float wordWidth = paint.measureText(word);
                // Each word ends at x, and x then moves left by the word's width plus the gap.
                canvas.drawText(word, x - wordWidth, y, paint);
                x -= wordWidth + gap;
            }
            y += lineHeight();
        }
    }
}
