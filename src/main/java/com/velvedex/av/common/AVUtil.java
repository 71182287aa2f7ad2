/*
 * Builds the CSS directory path from the av.props configuration, always ending with the platform
 * file separator.
 */
package com.velvedex.av.common;

import com.velvedex.response.dblayer.ConfigRepository;

import java.io.File;

public class AVUtil {

    public static String getCSSDir() {
           return ConfigRepository.getProperty("av.props","css.directory","etc")+File.separator;
     }

}
