// Stand-in for the Nokia UI API's FullCanvas (no registry serves it): a Canvas in full-screen mode.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

/**
 * Goes to full-screen mode when it is made, so that the soft keys reach keyPressed as -6 and -7.
 */
public abstract class FullCanvas extends Canvas
{
    /**
     * No KEY_SOFTKEY constants here, unlike Nokia's.
     */
    protected FullCanvas()
    {
        setFullScreenMode(true);
    }
}
