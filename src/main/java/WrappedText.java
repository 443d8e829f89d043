/*
 * Breaks text into lines no wider than a pixel width by filling each line greedily with whole
 * space-separated words. Widths come from the bitmap font when given, else from the Graphics'
 * current font. wrap stores the lines and the block height, and it must run before draw, which
 * uses both. draw places the block by its anchor and then aligns each line inside the block's
 * width, clipped to the block.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class WrappedText extends LayoutUtil 
{
    public String[] lines;
    /**
     * Maximum line width in pixels, also used as the block width for anchoring and clipping.
     */
    public int      width;
    public int      height;
    /**
     * Pixels added between consecutive lines; create sets it to 1.
     */
    public int      spacing;

    private WrappedText(int iWidth, int iLineSpacing) 
    {
        width   = iWidth;
        spacing = iLineSpacing;
    }
    
    private WrappedText(int iWidth)
    {
    	this(iWidth, 1);
    }
    
    public static WrappedText create(int width)
    {
    	return new WrappedText(width);
    }
    
    public final void wrap(Graphics iGraphics, BitmapFont iFont, String iText) 
    {
        Vector lineVector   = new Vector();
        StringBuffer line   = new StringBuffer();

        int lineWidth       = 0;
        int wordWidth       = 0;
        // width of the separator preceding the current word (0 for the first word)
        int spaceWidth      = 0;
        String word         = null;
        int nextSpace       = 0;
        int offset          = 0;
        
        // Each word that ends at a space is handled here, and the text after the last space is
        // handled after the loop.
        while((nextSpace = iText.indexOf(' ', offset)) != -1) 
        {
            word = iText.substring(offset, nextSpace);

            if (iFont != null)
            {
                // The width includes the separator before the word, so the fit test counts the
                // space that would join it to the line.
                wordWidth = (iFont.measure(word) + spaceWidth);
            }
            else 
            {
                wordWidth = (iGraphics.getFont().stringWidth(word) + spaceWidth);
            }

            // Example: width 50, 20-pixel words, 5-pixel separator: the second word makes 20+25=45
            // and fits, the third gives 70 and starts a new line.
            if ((lineWidth + wordWidth) > width) 
            {
                lineVector.addElement(line.toString());
                line      = new StringBuffer();
                lineWidth = 0;
            } 

            else if (line.length() != 0) 
            {
                line.append(" ");
            }

            line.append(word);
            lineWidth += wordWidth;

            if (iFont != null) 
            {
                // With a bitmap font the separator counts the space glyph plus twice the font's
                // spacing value.
                spaceWidth = iFont.measure(" ") + (iFont.spacing << 1);
            } 
            else 
            {
                spaceWidth = iGraphics.getFont().charWidth(' ');
            }

            offset = nextSpace + 1;
        }

        word = iText.substring(offset, iText.length());

        if (iFont != null) 
        {
            wordWidth = iFont.measure(word) + spaceWidth;
        } 
        else 
        {
            wordWidth = iGraphics.getFont().stringWidth(word) + spaceWidth;
        }

        if ((lineWidth + wordWidth) > width) 
        {
            lineVector.addElement(line.toString());
            line      = new StringBuffer();
            lineWidth = 0;
        }

        if (line.length() != 0) 
        {
            line.append(" ");
        }

        line.append(word);
        lineWidth += wordWidth;

        // An empty last word on an empty line adds nothing, so empty text yields no lines.
        if (line.length() != 0) 
        {
            lineVector.addElement(line.toString());
        }

        lines = new String[lineVector.size()];
        lineVector.copyInto(lines);

        if (iFont != null) 
        {
            // Example: 3 lines, baseLine 10, spacing 1 gives 30 + 2 = 32.
            height = (lines.length * iFont.baseLine) + ((lines.length - 1) * spacing);
        } 
        else
        {
            height = (lines.length * iGraphics.getFont().getHeight()) + ((lines.length - 1) * spacing);
        }
    }

    public final void draw(Graphics iGraphics, BitmapFont iFont, int iX, int iY, int iAnchor, int iAlign) 
    {
        validateAnchor(iAnchor);
        checkAlign(iAlign);

        final int x = iX + anchorOffsetX(width, iAnchor);
        final int y = iY + anchorOffsetY(height, iAnchor);

        drawLines(iGraphics, iFont, x, y, iAlign);
    }

    /**
     * Only horizontal values are accepted because drawLines adds TOP itself.
     */
    private static void checkAlign(int iAlign) 
    {
        switch (iAlign) 
        {
            case Graphics.LEFT:
            case Graphics.HCENTER:
            case Graphics.RIGHT:
                break;

            default:
                throw new IllegalArgumentException();
        }
    }

    private void drawLines(Graphics iGraphics, BitmapFont iFont, int iX, int iY, int iAlign) 
    {
        final int[] previousClip = 
        {
            iGraphics.getClipX(),
            iGraphics.getClipY(),
            iGraphics.getClipWidth(),
            iGraphics.getClipHeight()
        };

        // Lines that are wider or taller than the block are cut at its edges, and the caller's
        // clip is restored after the loop.
        setClipRect(
            iGraphics, 
            intersectRect(previousClip[0], 
                          previousClip[1], 
                          previousClip[2], 
                          previousClip[3],
                          iX, iY, width, height)
        );
                          
        
        for (int i = 0; i < lines.length; ++i) 
        {
            if (iFont != null) 
            {
                // The x is shifted by the negated anchor offset for the alignment across the block
                // width, and the same alignment is passed as the text anchor, so each line is
                // aligned within the block rather than at its left edge.
                iFont.drawText(iGraphics, lines[i], iX - anchorOffsetX(width, iAlign), 
                            iY + (i * (spacing + iFont.baseLine)), iAlign | Graphics.TOP);
            } 
            else 
            {
                iGraphics.drawString(lines[i], iX - anchorOffsetX(width, iAlign), 
                            iY + (i * (spacing + iGraphics.getFont().getHeight())), iAlign | Graphics.TOP);
            }
        }
        
        iGraphics.setClip(previousClip[0], previousClip[1], previousClip[2], previousClip[3]);
    }
}
