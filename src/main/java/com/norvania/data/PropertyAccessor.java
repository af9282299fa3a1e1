package com.norvania.data;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Internal use class used to access a named javabean property of an object.
 */
public class PropertyAccessor {
  
  private String name;
  private Class cachedClass = null;
  private Method cachedGetter = null;
  private Field cachedField = null;
  
  /**
   * Create an accessor for an named property.
   * 
   * @param name the javabean property to use as defined in the object
   */
  public PropertyAccessor(String name) {
    this.name = name;
  }
  
  /**
   * Get the name of the property this accessor reads.
   * 
   * @return the property name
   */
  public String getName() {
    return (name);
  }
  
  /**
   * Get the named property of an object.
   * 
   * @param instance the instance to retrieve the property of
   * @return the named property value
   */
  public Object read(Object instance) {
    
    // if this is a default instance, just return the instance
    if (name == "" || instance == null) {
      return (instance);
    }
    
    // see if the cached method or field is valid for this instance
    Class instanceClass = instance.getClass();
    // Lookups are cached per class, so alternating instance classes repeats the reflection on
    // every class change.
    if (cachedClass != instanceClass) {
      
      // update the cached class
      cachedClass = instanceClass;
      
      // look for the getter
      try {
        // The name is appended after "get" exactly as given, so "Value" finds getValue().
        // getMethod and getField find only public members.
        cachedGetter = instanceClass.getMethod("get" + name);
        cachedField = null;
      } catch (Exception ex) {
        cachedGetter = null;
      }
      
      // if the getter isn't valid, look for a field
      if (cachedGetter == null) {
        // A public field is tried only when no getter was found.
        try {
          cachedField = instanceClass.getField(name);
        } catch (Exception ex) {
          cachedField = null;
        }
      }
      
    }
    
    try {
      if (cachedGetter != null) {
        instance = cachedGetter.invoke(instance);
      }
      if (cachedField != null) {
        instance = cachedField.get(instance);
      }
    } catch (Exception ex) {
      // Any reflection failure reads as null, which FloatSeries turns into NaN.
      instance = null;
    }
    
    return (instance);
    
  }
  
}
