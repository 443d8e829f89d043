/*
 * Static helpers for a MIDP game: they load sounds and images from the jar, fill an array with a
 * random permutation, download HTTP text as delimited tokens, and draw one half of an image
 * through a temporary clip. Downloaded tokens pass through decodeUnicodeEscapes, which splits the
 * text at each backslash-u escape and hands each piece to decodeUnicodeHexBlock. The only shared
 * state is the static Random used for shuffling.
 */
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

// A minuscule collection of helpful static methods.
public final class Helpers {

    /**
     * The one generator behind pickRandomElements, and so behind every fillShuffled call.
     */
    public static Random random = new Random();


    // Load sound file from jar
    public static Player loadSound(String fileName, Player player) {

        // Any player passed in is closed first, so callers pass their current player and store the
        // returned one, as IntroScreen does with its music.
        if (player != null) {
            player.close();
            player = null;
        }

        if (fileName == null) {
            return null;
        }
        Object object = new Object();
        // An absolute path such as /sound/intro.mid is read from the jar root.
        InputStream is = object.getClass().getResourceAsStream(fileName);
        try {

            // The content type comes from the last four characters of the name: ".mid" gives MIDI
            // and ".wav" gives WAV.
            if (fileName.substring(fileName.length() - 4, fileName.length()).equals(".mid")) {
                player = Manager.createPlayer(is, "audio/midi");
            }

            if (fileName.substring(fileName.length() - 4, fileName.length()).equals(".wav")) {
                player = Manager.createPlayer(is, "audio/x-wav");
            }

            // Realizing and then prefetching gets the player ready, so a later start() begins
            // quickly. IntroScreen only starts music whose state is PREFETCHED.
            player.realize();
            player.prefetch();
        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (MediaException ex) {
            ex.printStackTrace();
        }

        return player;
    }


    // Fills the given array with distinct integers picked at random
    // from [0 - (count-1)].
    public static void fillShuffled(int[] array, int count) {
        // The pool holds 0 to count-1 as Integer objects, because a Vector stores only objects.
        Vector vector = new Vector();
        for (int i = 0; i < count; i++) {
            vector.addElement(new Integer(i));
        }
        // Expects array.length to be no more than count. For example, an array of length 3 with
        // count 9 gets three distinct values from 0 to 8.
        pickRandomElements(array, vector);
    }


    // Destructively pick out elements from the given list, placing them in the
    // given array in random order.  Whatever's left in the list aren't chosen
    // and can be ignored.
    private static Vector pickRandomElements(int[] array, Vector list) {
        for (int i = 0; i < array.length; i++) {
            // Masking the sign bit keeps the index non-negative before the modulo. For example,
            // nextInt() = -5 masks to 2147483643, and % 4 gives 3.
            int index = (random.nextInt() & 0x7fffffff) % list.size();
            array[i] = ((Integer) list.elementAt(index)).intValue();
            // Removing each pick from the pool is what keeps the chosen values distinct.
            list.removeElementAt(index);
        }
        return list;
    }


    // Downloads content over http and splits into an
    // array of strings delimited by the given delimiter.  Blocks until complete.
    public static String[] fetchTokens(String url, String delimiter) {
        HttpConnection c = null;
        InputStream in = null;
        Vector vector = new Vector();
        System.out.println(url);
        StringBuffer buffer = new StringBuffer();
        try {
            c = (HttpConnection) Connector.open(url);
            in = c.openInputStream();
            // Each byte read becomes the char with the same value, 0 to 255.
            for (int i; (i = in.read()) != -1;) {
                buffer.append((char) i);
                // After each character the buffer is checked for the delimiter and stripped of it.
                // With ";" the input "a;b;;c" yields "a", "b", "" and "c", so empty tokens between
                // delimiters are kept.
                if (buffer.toString().endsWith(delimiter)) {
                    buffer.delete(buffer.length() - delimiter.length(),
                            buffer.length());
                    vector.addElement(buffer);
                    buffer = new StringBuffer();
                }
            }
            // Text after the last delimiter becomes a final token, but an empty remainder adds
            // nothing.
            if (buffer.length() != 0) {
                vector.addElement(buffer);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            // A failed download gives no tokens, which the caller takes as the error.
            vector.removeAllElements();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            try {
                // c.close() runs in a catch-all block, so any failure while closing is only
                // printed.
                c.close();
                c = null;
                System.gc();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        String[] results = new String[vector.size()];
        for (int i = 0; i < results.length; i++) {
            // Every token is decoded from backslash-u escapes before it is returned.
            results[i] = decodeUnicodeEscapes(((StringBuffer) vector.elementAt(i)).toString());
        }
        return results;
    }


    // Draws one half of the image (clip 0: top, 1: bottom, 2: left,
    // 3: right; anything else: the whole image) at the given anchor.
    public static void drawClippedImage(Graphics g, int x, int y, int flags, int clip, Image image) {
        int cropX = 0;
        int cropY = 0;
        int width = image.getWidth();
        int height = image.getHeight();

        switch (clip) {
            case 0:
                // Halves keep one extra row or column. For an image 30 pixels high, clip 0 draws
                // rows 0 to 15, and clip 1 starts at row 15 with height 15.
                height = (image.getHeight() >> 1) + 1;
                break;
            case 1:
                cropY = image.getHeight() >> 1;
                height -= cropY;

                break;
            case 2:
                width = (image.getWidth() >> 1) + 1;

                break;
            case 3:
                cropX = image.getWidth() >> 1;
                width -= cropX;

                break;
        }
        int adjustX = 0;
        int adjustY = 0;

        // Only the horizontal and vertical anchor bits are honoured, shifting the visible
        // rectangle. For example, HCENTER with a width of 16 moves it left by 8.
        if ((flags & Graphics.RIGHT) != 0) {
            adjustX = -width;
        } else if ((flags & Graphics.HCENTER) != 0) {
            adjustX = -(width >> 1);
        }

        if ((flags & Graphics.BOTTOM) != 0) {
            adjustY = -height;
        } else if ((flags & Graphics.VCENTER) != 0) {
            adjustY = -(height >> 1);
        }

        int[] currentClip = new int[4];
        currentClip[0] = g.getClipX();
        currentClip[1] = g.getClipY();
        currentClip[2] = g.getClipWidth();
        currentClip[3] = g.getClipHeight();
        // The clip is the visible half. The image is drawn shifted back by the crop, so with cropY
        // 15 and y 100 the image top sits at 85 and its row 15 lands at 100.
        g.setClip(x + adjustX, y + adjustY, width, height);
        g.drawImage(image, x - cropX + adjustX, y - cropY + adjustY,
                Graphics.TOP | Graphics.LEFT);
        // The caller's clip is restored, so later drawing is not limited to the half.
        g.setClip(currentClip[0], currentClip[1], currentClip[2], currentClip[3]);
    }


    // Replaces backslash-u hex escapes in the input with the characters
    // they stand for.
    private static String decodeUnicodeEscapes(String input)
    {
        // Starting at -2 makes the first search scan the whole string. Input with no escape is
        // appended unchanged on the first pass.
        int pos1 = -2;
        int pos2 = input.indexOf("\\u", pos1);
        StringBuffer retval = new StringBuffer();
        while ((pos1 != pos2)) {
            if (pos2 == -1) {
                retval.append(input);
                break;
            }
            if (pos1 < 0) {
                pos1 = 0;
            }
            // If the text starts with an escape, the first segment must run up to the next escape
            // instead of being empty.
            if (pos2 == 0) {
                pos2 = input.indexOf("\\u", pos1 + 2);
            }
            if (pos2 == -1) {
                pos2 = 0;
            }
            String sub = input.substring(pos1, pos2);
            decodeUnicodeHexBlock(sub, retval);

            pos1 = pos2;
            // The search starts two characters past the current escape so that escape is not found
            // again. When no escape remains, the end of the input closes the last segment, and the
            // loop stops once both positions reach it.
            pos2 = input.indexOf("\\u", pos1 + 2);
            if (pos2 == -1) {
                pos2 = input.length();
            }
        }
        return retval.toString();
    }


    private static void decodeUnicodeHexBlock(String input, StringBuffer unicodeBuffer)
    {
        // Callers pass segments that begin with the escape, so the four hex digits are read at
        // offsets 2 to 5, and the text after them is copied unchanged.
        if (input.indexOf("\\u") < 0) {
            unicodeBuffer.append(input);
            return;
        }
        String hex = input.substring(2, 6);
        String remainder = input.substring(6, input.length());
        char codePoint = (char) Integer.parseInt(hex, 16);
        unicodeBuffer.append(codePoint);
        unicodeBuffer.append(remainder);
    }

    /**
     * Returns null on any failure after printing the name, so callers must handle a missing image.
     */
    public static Image loadImage(String fileName)
    {

        try {
            Image image = Image.createImage(fileName);
            return image;
        } catch (IOException ex) {
            System.out.println(fileName);
            return null;
        }catch (Exception ex) {
        System.out.println("not io:"+fileName);
        return null;
        }

    }
}
