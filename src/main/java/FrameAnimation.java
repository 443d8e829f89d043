import javax.microedition.lcdui.Image;

/**
 * The frames of a fade from an image's shape in one flat colour (frame 0) to the image itself
 * (the last frame), the frames between blending the two; each pixel keeps its alpha.
 */
public final class FrameAnimation 
{
    private Image[] frames;

    public FrameAnimation(String iPath, int iColour, int iCount) 
    {
        Image image = Helpers.loadImage(iPath);
        int width   = image.getWidth();
        int height  = image.getHeight();
        int[] source = new int[width * height];
        image.getRGB(source, 0, width, 0, 0, width, height);

        frames = new Image[iCount];
        int[] blended = new int[source.length];
        for (int frame = 0; frame < iCount; frame++) 
        {
            // The weight runs from 0 to 256. For example, iCount 4 gives 0, 85, 170 and 256. A
            // single frame is the plain image.
            int weight = iCount > 1 ? (frame << 8) / (iCount - 1) : 256;
            for (int i = 0; i < source.length; i++) 
            {
                // Alpha comes from the source unchanged; each colour channel is blended on its
                // own.
                blended[i] = (source[i] & 0xFF000000) |
                             (blend(iColour >> 16, source[i] >> 16, weight) << 16) |
                             (blend(iColour >> 8, source[i] >> 8, weight) << 8) |
                             blend(iColour, source[i], weight);
            }
            frames[frame] = Image.createRGBImage(blended, width, height, true);
        }
    }

    /**
     * Mixes one 8-bit channel: weight 0 gives the flat colour, 256 the image's own.
     */
    private static int blend(int iFlat, int iOwn, int iWeight) 
    {
        // At weight 256 this is exactly the own channel, since (x * 256) >> 8 = x.
        return ((iFlat & 0xFF) * (256 - iWeight) + (iOwn & 0xFF) * iWeight) >> 8;
    }

    public final Image getFrame(int iIndex) 
    {
        return frames[iIndex];
    }
}
