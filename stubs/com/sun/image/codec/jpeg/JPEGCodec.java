/*
 * Stand-in for the JPEG codec that old JDKs shipped and Java 17 no longer has: just the members
 * that syrenia.gui.SyreniaPanel calls, writing real JPEG files through javax.imageio.
 */
package com.sun.image.codec.jpeg;

import java.io.OutputStream;

public class JPEGCodec {

  public static JPEGImageEncoder createJPEGEncoder(OutputStream dest) {
    return new JPEGImageEncoder(dest);
  }
}
