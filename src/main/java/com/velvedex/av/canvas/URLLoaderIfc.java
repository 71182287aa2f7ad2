package com.velvedex.av.canvas;

import com.velvedex.av.common.AVException;

/**
 * Supplies base host, port and URLs, and opens a URL in a target.
 */
public interface URLLoaderIfc {
  String getBaseAVURL();

  String getBaseHost();

  int getBasePort();

  String getBaseURL();

  void openURL(String url, String target) throws AVException;
}
