/*
 * Loads a Properties set by name, first as a classpath resource and otherwise as a file path, and
 * reports any failure or a null name as PropertyLoadException.
 */
package com.brilanex.cpaas.nats.util;

import com.brilanex.cpaas.nats.exception.PropertyLoadException;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Objects;
import java.util.Properties;

public class PropertiesReader {

  public Properties load(String path) {
    if (Objects.nonNull(path)) {
      Properties properties = new Properties();
      // Classpath resource first, falling back to the file system
      try (InputStream inputStream = getClass().getClassLoader().getResourceAsStream(path)) {
        if (inputStream != null) {
          properties.load(inputStream);
        } else {
          // This runs only when the class loader finds no resource by that name, so a missing file
          // fails here and is converted below.
          try (InputStream input = new FileInputStream(path)) {
            properties.load(input);
          }
        }
      } catch (Exception ex) {
        throw new PropertyLoadException(ex.getMessage());
      }
      return properties;
    } else {
      throw new PropertyLoadException("Property file name can't be null");
    }
  }
}
