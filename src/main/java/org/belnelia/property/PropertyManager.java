/*
 * Looks up a property by opening the domain's settings file from the classpath on every call and
 * loading it into a new Properties. It returns that one value, so a change to the file shows on
 * the next call and nothing is cached between calls.
 */
package org.belnelia.property;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.belnelia.core.EnvironmentalException;

/**
 * Answers properties by domain. Each domain is one settings file on the
 * classpath, named after the domain: the messaging domain is read from
 * messaging.properties.
 */
public class PropertyManager {

  protected PropertyManager() {
  } // end empty constructor


  /**
   * Return the value of the named property in the domain, or null if the
   * domain's settings file does not hold it.
   */
  public String getProperty(String domain, String name) {
    // For example, the domain messaging and the name x read the key x from messaging.properties at
    // the classpath root.
    String fileName = domain + ".properties";
    try (InputStream in = getClass().getClassLoader().getResourceAsStream(fileName)) {
      // A missing file is an error, while a missing key only gives null from
      // Properties.getProperty.
      if(in == null) {
        throw new EnvironmentalException(
            "The settings file " + fileName + " is not on the classpath.");
      } // end if the domain has no settings file

      Properties properties = new Properties();
      properties.load(in);
      return properties.getProperty(name);
    } catch (IOException e) {
      // Covers failures while reading and also while try-with-resources closes the stream.
      throw new EnvironmentalException("Failed to read " + fileName, e);
    } // end try to read the domain
  } // end getProperty()

} // end PropertyManager
