/*
 * Static store for user settings over java.util.prefs: objects are saved as compact XMLEncoder
 * text, strings and primitives through the matching Preferences calls, and every write or removal
 * fires a PropertyChangeEvent to listeners for that key. init must run before any get or put,
 * since prefs is null until then; node can then move to a child node. Reads return the given
 * default when the key is absent or, for objects, when decoding fails.
 */
package unnamed;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.prefs.Preferences;
import java.util.regex.Pattern;

public class Settings
{
  private Settings() {}

  /**
   * A null value removes the key. Example: encoder output with a newline and indent between two
   * tags is stored with them joined as "><".
   */
  public static void put(String key, Object val)
  {
    if (val == null)
      prefs.remove(key);
    else
    {
      ByteArrayOutputStream temp
       = new ByteArrayOutputStream();
      XMLEncoder encoder = new XMLEncoder(temp);
      encoder.writeObject(val);
      encoder.close();

      try
      {
        String str = new String(temp.toByteArray(), "UTF-8");

        // Strip the whitespace between tags
        str = tagGapPattern.matcher(str).replaceAll("><");
        prefs.put(key, str);
      }
      catch (UnsupportedEncodingException e)
      {
        throw new RuntimeException(e);
      }
    }

    // The old value passed is null, so PropertyChangeSupport fires for any non-null value even if
    // it equals what was stored.
    listeners.firePropertyChange(key, null, val);
  }

  /**
   * Strings are stored as they are, not as XML, so they should be read back with the String get.
   */
  public static void put(String key, String val)
  {
    if (val == null)
      prefs.remove(key);
    else
      prefs.put(key, val);

    listeners.firePropertyChange(key, null, val);
  }

  public static void put(String key, int val)
  {
    prefs.putInt(key, val);
    listeners.firePropertyChange(key, null, new Integer(val));
  }

  public static void put(String key, long val)
  {
    prefs.putLong(key, val);
    listeners.firePropertyChange(key, null, new Long(val));
  }

  public static void put(String key, float val)
  {
    prefs.putFloat(key, val);
    listeners.firePropertyChange(key, null, new Float(val));
  }

  public static void put(String key, boolean val)
  {
    prefs.putBoolean(key, val);
    listeners.firePropertyChange(key, null, val ? Boolean.TRUE : Boolean.FALSE);
  }

  public static void put(String key, byte[] val)
  {
    prefs.putByteArray(key, val);
    listeners.firePropertyChange(key, null, val);
  }

  /**
   * Any failure while decoding, and a decoded null, yield def.
   */
  public static Object get(String key, Object def)
  {
    String val = prefs.get(key, null);
    if (val == null)
      return def;

    try {
      XMLDecoder decoder = new XMLDecoder(
       new ByteArrayInputStream(val.getBytes("UTF-8")));

      Object val2 = decoder.readObject();
      if (val2 == null)
        return def;
      else
        return val2;
    }
    catch (Throwable e) {
      return def;
    }
  }

  public static String get(String key, String def)
  { return prefs.get(key, def); }

  public static int get(String key, int def)
  { return prefs.getInt(key, def); }

  public static long get(String key, long def)
  { return prefs.getLong(key, def); }

  public static float get(String key, float def)
  { return prefs.getFloat(key, def); }

  public static boolean get(String key, boolean def)
  { return prefs.getBoolean(key, def); }

  public static byte[] get(String key, byte[] def)
  { return prefs.getByteArray(key, def); }

  public static void addListener(String key, PropertyChangeListener listener)
  { listeners.addPropertyChangeListener(key, listener); }

  public static void removeListener(String key, PropertyChangeListener listener)
  { listeners.removePropertyChangeListener(key, listener); }

  /**
   * Starts with an in-memory store and switches to the user node for cls's package when cls is
   * given; if that is refused with a SecurityException, settings stay in memory.
   */
  public static void init(Class cls)
  {
    prefs = new MemoryPreferences();
    if (cls != null) {
      try {
        prefs = Preferences.userNodeForPackage(cls);
      }
      catch (SecurityException e) {}
    }
  }

  public static void remove(String key)
  {
    prefs.remove(key);
    // Fires with both values null, which PropertyChangeSupport still delivers.
    listeners.firePropertyChange(key, null, null);
  }

  /**
   * Moves all later reads and writes to the named node below the current one, or to that absolute
   * path if the name starts with a slash.
   */
  public static void node(String name)
  { prefs = prefs.node(name); }


  private static Preferences prefs;
  /**
   * Matches the whitespace between a closing angle bracket and the next opening one.
   */
  public static final Pattern tagGapPattern = Pattern.compile(">\\s+<");
  private static PropertyChangeSupport listeners = new PropertyChangeSupport(
   Settings.class);
}
