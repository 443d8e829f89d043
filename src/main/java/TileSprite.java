/*
 * Draws single cells from an image laid out as a grid of equal-sized cells. drawCell checks the
 * cell indices and applies the anchor offset for one cell's size. drawImageAt then narrows the
 * clip to that cell's rectangle, draws the whole image shifted so the chosen cell lands under the
 * clip, and restores the caller's clip.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TileSprite extends LayoutUtil 
{
    private Image    image;
    private int      cellWidth;
    private int      cellHeight;
    
    public TileSprite(String iPath, int iCellWidth, int iCellHeight) 
    {
        try 
        {
            image = Image.createImage(iPath);
        } 
        catch( IOException ex) 
        {
            System.out.println(iPath);
        }

        cellWidth  = iCellWidth;
        cellHeight = iCellHeight;
    }

    public final void drawCell(Graphics iGraphics, int iIndexX, int iIndexY, int iX, int iY, int iAnchor) 
    {
        final int indexX = iIndexX;
        final int indexY = iIndexY;

        // A column is valid when its left edge lies inside the image; with 16-pixel cells in a
        // 64-pixel-wide image, columns 0 to 3 pass and 4 throws.
        if (indexX < 0 || (indexX * cellWidth) >= image.getWidth()) 
        {
            throw new IndexOutOfBoundsException();
        } 
        else if (indexY < 0 || (indexY * cellHeight) >= image.getHeight()) 
        {
            throw new IndexOutOfBoundsException();
        }

        validateAnchor(iAnchor);
        // Anchor offsets use the cell size, so the anchor refers to the single cell, not the whole
        // image.
        drawImageAt(iGraphics, iX + anchorOffsetX(cellWidth, iAnchor),
                               iY + anchorOffsetY(cellHeight, iAnchor), indexX, indexY);
    }

    private void drawImageAt(Graphics iGraphics, int iX, int iY, int iCellX, int iCellY) 
    {
        int[] previousClip = {
            iGraphics.getClipX(),
            iGraphics.getClipY(),
            iGraphics.getClipWidth(),
            iGraphics.getClipHeight()
        };

        setClipRect(
            iGraphics, 
            intersectRect(previousClip[0], 
                          previousClip[1], 
                          previousClip[2], 
                          previousClip[3],
                          iX, iY, cellWidth, cellHeight)
        );

        // For cell (2,1) of 16 by 16 cells, the image's top-left goes to iX-32, iY-16, putting
        // that cell exactly inside the clipped rectangle at iX, iY.
        iGraphics.drawImage(image, iX - (iCellX * cellWidth),
                                   iY - (iCellY * cellHeight), Graphics.TOP|Graphics.LEFT);
        iGraphics.setClip(previousClip[0], previousClip[1], previousClip[2], previousClip[3]);
    }
}
