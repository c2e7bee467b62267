package com.ibm.serviceagent.gui;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Logger;

/**
 * Shows a splash screen image in the center of the screen. The image can
 * be specified separately with {@link #setImagePath(String)} , {@link #setImage(Image)} or
 * can be specified when creating a splash screen with {@link #SplashScreen(String)}.
 * @see  java.awt.Window
 */

public class SplashScreen extends Frame implements GuiConstants {

  /**
   * Kept only as a string constant inside the class; nothing in the class reads it.
   */
  private static final String COPYRIGHT = "(C) Copyright Example Corp. 2004.";

  /**
   * Created once by splash(); a non-null value is what makes a second splash() call throw.
   */
  protected SplashWindow splashWindow;

  protected String imagePath;

  protected Image image;
  protected boolean allowMouseToClose;
  /**
   * Milliseconds before the screen closes itself; zero means it never closes on its own, and
   * setCloseDelay keeps it from going negative.
   */
  protected long closeDelay;

  /**
   * Constructs a splash screen without an image path.
   */
  public SplashScreen() {
    super();
  }

  /**
   * Constructs a splash screen instance.
   * @param anImagePath The image's path.
   * @exception java.lang.IllegalArgumentException Thrown if the image path is null or empty.
   */
  public SplashScreen ( String anImagePath) {
    super();
    if (anImagePath == null || anImagePath.trim().length() == 0)
      throw new IllegalArgumentException("Image path does not have content!");
    imagePath = anImagePath;
  }

  /**
   * The splashscreen will be shown in the center of the screen. If the screen image isn't
   * specified then a 100 x 100 default screen will be created.
   * <p>
   * To create a centered position of the splash screen the {@link java.awt.Toolkit Toolkit }
   * screen size is used.
   * </p>
   * <p>
   * User can specify whether the splash screen can by closed by mouse clicking on it. One
   * can specify the timeout for the splash screen by calling setCloseDelay.
   * </p>
   * @throws java.lang.IllegalStateException if you call {@link #splash()} multiple times
   */
  public void splash() {
    if (splashWindow != null)
      throw new IllegalStateException();

    // The window is created before the image loads, so the mouse-close choice must be set before
    // splash() is called; the constructor reads it only then.
    splashWindow = new SplashWindow(this, this);
    // Wait until the image is fully loaded so that its size is known
    Image image = getOrLoadImage();
    if (image != null) {
      MediaTracker mt = new MediaTracker(this);
      mt.addImage(image, 0);
      try {
        // Blocks the calling thread until the image finishes loading or fails, because getWidth
        // and getHeight return -1 until the size is known.
        mt.waitForID(0);
      }
      catch (InterruptedException ie) {
        // On interrupt the screen is still shown, and its size may then come from an image that
        // has not finished loading.
        logger.warning(new StringBuffer().append("SplashScreen Cannot track image load.").append(ie).toString());
      }
    }
    // Both the owning frame and the window are sized and centered, so the two sit over the same
    // area; only the window is made visible.
    position(this, image);
    position(splashWindow, image);

    splashWindow.setVisible(true);

    // Close the screen automatically
    if (closeDelay > 0) {
      // A daemon timer thread, so a pending close does not keep the JVM alive; each splash()
      // starts its own timer.
      Timer timer = new Timer(true);
      timer.schedule(new TimerTask() {

        public void run() {
          // Runs on the timer thread, so close() takes its invokeAndWait path.
          close();
        }
      }, closeDelay);
    }
  }

  /**
   * Closes the Splash Screen. Use this method only if you need to close the screen
   * earlier than the close delay specified.
   * <p>
   * When not called on the event dispatch thread, the screen is closed through
   * {@link java.awt.EventQueue#invokeAndWait(Runnable)}.
   * </p>
   */
  public void close() {
    // Closing must happen on the event dispatch thread; calling invokeAndWait from that thread
    // would throw, so it is handled directly here.
    if (EventQueue.isDispatchThread()) {
      setVisible(false);
      // Disposing the owning frame also disposes the splash window, since that window is owned by
      // this frame.
      dispose();

    }
    else {
      try {
        EventQueue.invokeAndWait(new Runnable() {

          public void run() {
            setVisible(false);
            dispose();
          }
        });

      }
      catch (Exception e) {}
    }
  }

  /**
   * Positions the component to the center of the current screen. If the image is not
   * given then a default sized screen is created.
   * @param c The component to be centered.
   * @param image The image to be centered.
   */
  private static void position( Container c, Image image) {

    // With no image the component falls back to 100 x 100 so it still has a size to center.
    if (image == null)
      c.setSize(100, 100);
    else
      c.setSize(image.getWidth(null), image.getHeight(null));
    Dimension scr = Toolkit.getDefaultToolkit().getScreenSize();
    Rectangle rcl = c.getBounds();
    // Centering uses integer halves; for example, a 1024 x 768 screen and a 400 x 300 image give a
    // location of (312, 234).
    c.setLocation((scr.width - rcl.width) / 2, (scr.height - rcl.height) / 2);
  }

  /**
   * Sets the path of the screen image. It is possible to specify the image by using {@link #setImage(Image)}.
   * @param imagePath the image path.
   */
  public void setImagePath(String imagePath) {
    this.imagePath = imagePath;
  }

  /**
   * Returns the path to the displayed image.
   * @return the image path. Null, if the image is not specified with a path.
   */
  public String getImagePath() {
    return imagePath;
  }

  /**
   * Gets the image displayed when the screen is shown.
   * Use {@link #getImagePath()} to get the splash screen image's path.
   * @return the image based on {@link #setImage(Image)} or the {@link #getImagePath()}.
   */
  public Image getImage() {
    return image;
  }

  /**
   * Sets the image to be displayed on the splash screen.
   * @param image The screen image
   */
  public void setImage(Image image) {
    this.image = image;
  }

  /**
   * The default is false. The screen can be made closable by clicking on the screen.
   * Otherwise then the user can close the screen only with {@link #close()} or use the default
   * {@link #setCloseDelay} value.
   * @param allowClose True if one would like to allow to close the screen with a mouse.
   * @see #setCloseDelay(long)
   */
  public void setAllowMouseToClose(boolean allowClose) {
    this.allowMouseToClose = allowClose;
  }

  /**
   * The default is false. The screen can be made closable by clicking on the screen.
   * Otherwise then the user can close the screen only with {@link #close()} or use the default
   * {@link #setCloseDelay} value.
   * @return returns if one is allowed to close this screen with the mouse.
   * @see #setCloseDelay(long)
   */
  public boolean getAllowMouseToClose() {
    return allowMouseToClose;
  }

  /**
   * Default is zero which means that the screen is not closed automatically.
   * @return the screen's close delay.
   */
  public long getCloseDelay() {
    return closeDelay;
  }

  /**
   * Sets the screen run time number of milliseconds.
   * Default is zero, which means that the screen should not be closed.
   * @param delay the close delay in milliseconds.
   * @exception java.lang.IllegalArgumentException is thrown if the delay is negative.
   */
  public void setCloseDelay(long delay) {
    if (delay < 0)
      throw new IllegalArgumentException("Invalid delay!");
    closeDelay = delay;
  }

  // Returns the specified image. If the image object is not found then finds it with a path.
  protected Image getOrLoadImage() {
    if (image == null && imagePath != null) {
      // Loads lazily and caches the result, so an image set with setImage takes precedence over
      // the path, and changing the path after the first load has no effect.
      image = Toolkit.getDefaultToolkit().getImage(getImagePath());
    }
    return image;
  }

  /**
   * The window that shows the splash screen image.
   */
  static class SplashWindow extends Window {

    final SplashScreen splashScreen;

    /**
     * Constructs the actual window.
     * @param aSplashScreen The splash screen shown by this window.
     * @param aParent The parent of this window.
     */
    SplashWindow( final SplashScreen aSplashScreen, Frame aParent) {
      super(aParent);
      splashScreen = aSplashScreen;

      if (splashScreen.getAllowMouseToClose()) {
        addMouseListener(new MouseAdapter() {

          // Fires on press rather than on click, so the screen closes as soon as the button goes
          // down.
          public void mousePressed(MouseEvent e) {
            splashScreen.close();
          }
        });

      }
    }

    public void paint(Graphics g) {
      Image actualImage = splashScreen.getImage();
      if (actualImage != null) {
        g.drawImage(actualImage, 0, 0, this);
      }
    }

    /**
     * Overridden so the background is not cleared first, which would make the image flicker on
     * repaint.
     */
    public void update(Graphics g) {
      paint(g);
    }
  }

  private static Logger logger = Logger.getLogger("SplashScreen");

}
