/*
 * Stand-in for the JPEG codec that old JDKs shipped and Java 17 no longer has: the encoding
 * parameters, of which only the quality is used.
 */
package com.sun.image.codec.jpeg;

public class JPEGEncodeParam {

  float quality = 0.75f;

  /**
   * Quality from 0.0 (smallest file) to 1.0 (best picture); the baseline flag is not used.
   */
  public void setQuality(float quality, boolean forceBaseline) {
    this.quality = quality;
  }
}
