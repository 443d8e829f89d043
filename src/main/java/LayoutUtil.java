import javax.microedition.lcdui.Graphics;

/**
 * Anchor and clip arithmetic shared by the bitmap font, the tile sheets and wrapped text.
 */
public abstract class LayoutUtil 
{
    /**
     * Masks of the flags that belong to each axis.
     */
    private static final int HORIZONTAL = Graphics.LEFT|Graphics.HCENTER|Graphics.RIGHT;
    private static final int VERTICAL   = Graphics.TOP|Graphics.VCENTER|Graphics.BOTTOM;

    /**
     * Accepts exactly one horizontal and one vertical flag; VCENTER is allowed, BASELINE is not.
     */
    protected static void validateAnchor(int iAnchor) 
    {
        int horizontal = iAnchor & HORIZONTAL;
        int vertical   = iAnchor & VERTICAL;

        // Fails on any other bit, such as BASELINE, and on two flags on one axis, such as
        // LEFT|RIGHT. A missing axis also fails, so TOP|LEFT must be given in full, never 0.
        if ((iAnchor & ~(HORIZONTAL|VERTICAL)) != 0 ||
            (horizontal != Graphics.LEFT && horizontal != Graphics.HCENTER && horizontal != Graphics.RIGHT) ||
            (vertical != Graphics.TOP && vertical != Graphics.VCENTER && vertical != Graphics.BOTTOM)) 
        {
            throw new IllegalArgumentException();
        }
    }

    /**
     * The x offset of a box of that width from its anchor point to its left edge.
     */
    protected static int anchorOffsetX(int iWidth, int iAnchor) 
    {
        // If both are set, HCENTER wins over RIGHT.
        if ((iAnchor & Graphics.HCENTER) != 0) 
        {
            // Halving rounds down: width 7 gives -3.
            return -(iWidth >> 1);
        } 
        else if ((iAnchor & Graphics.RIGHT) != 0) 
        {
            return -iWidth;
        }
        return 0;
    }

    /**
     * The y offset of a box of that height from its anchor point to its top edge.
     */
    protected static int anchorOffsetY(int iHeight, int iAnchor) 
    {
        if ((iAnchor & Graphics.VCENTER) != 0) 
        {
            return -(iHeight >> 1);
        } 
        else if ((iAnchor & Graphics.BOTTOM) != 0) 
        {
            return -iHeight;
        }
        return 0;
    }

    /**
     * Returns {x, y, width, height} of the overlap of two rectangles; no overlap gives a zero
     * width or height.
     */
    protected static int[] intersectRect(int iX1, int iY1, int iWidth1, int iHeight1,
                                         int iX2, int iY2, int iWidth2, int iHeight2) 
    {
        int left   = Math.max(iX1, iX2);
        int top    = Math.max(iY1, iY2);
        int right  = Math.min(iX1 + iWidth1, iX2 + iWidth2);
        int bottom = Math.min(iY1 + iHeight1, iY2 + iHeight2);

        // Clamped at zero so disjoint rectangles give an empty clip. For example, (0,0,10,10) and
        // (20,0,5,5) give a width of 0, not -10.
        return new int[] { left, top, Math.max(0, right - left), Math.max(0, bottom - top) };
    }

    protected static void setClipRect(Graphics iGraphics, int[] iRect) 
    {
        // Takes the {x, y, width, height} array that intersectRect returns.
        iGraphics.setClip(iRect[0], iRect[1], iRect[2], iRect[3]);
    }
}
