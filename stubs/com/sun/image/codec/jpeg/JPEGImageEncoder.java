/*
 * Stand-in for the JPEG codec that old JDKs shipped and Java 17 no longer has: encodes a picture
 * to the stream it was made for, through javax.imageio's JPEG writer.
 */
package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

public class JPEGImageEncoder {

  private final OutputStream dest;

  JPEGImageEncoder(OutputStream dest) {
    this.dest = dest;
  }

  public JPEGEncodeParam getDefaultJPEGEncodeParam(BufferedImage image) {
    return new JPEGEncodeParam();
  }

  public void encode(BufferedImage image, JPEGEncodeParam param) throws IOException {
    ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
    ImageWriteParam iwp = writer.getDefaultWriteParam();
    iwp.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
    iwp.setCompressionQuality(param.quality);
    ImageOutputStream out = ImageIO.createImageOutputStream(dest);
    writer.setOutput(out);
    writer.write(null, new IIOImage(image, null, null), iwp);
    out.flush();
    writer.dispose();
  }
}
