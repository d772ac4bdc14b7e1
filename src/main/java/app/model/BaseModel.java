/*
 * Base for data models converted to and from a Bundle, a Cursor row, ContentValues or JSON.
 * Subclasses override unpack to read fields through a ValueReader and pack to write them through a
 * ValueAccessor. The static from methods build an instance by reflection and unpack it from a
 * reader that wraps the source. The pack methods wrap a new container, fill it and return it. On
 * failure a single read gives null, and a list read stops early.
 */
package app.model;

import app.util.Logger;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BaseModel {

  private static final String TAG = "RBBaseModel";

  /**
   * The from methods create instances with newInstance, so each subclass needs a no-argument
   * constructor they can reach.
   */
  protected BaseModel() {
    // Can't construct. Subclass
  }

  /**
   * By default nothing is read, so a subclass that does not override this keeps its field
   * defaults.
   */
  protected void unpack(ValueReader r) {
  }

  protected void pack(ValueAccessor a) {
  }

  /**
   * Unpacks into an instance the caller already has and returns that same instance. Unlike from,
   * exceptions are not caught here.
   */
  public static <T extends BaseModel> T doUnpack(T thiz, ValueReader r) {
    thiz.unpack(r);
    return thiz;
  }

  /**
   * For a ParameterizedType the raw class is instantiated. Any other non-Class Type fails the
   * cast, and that exception is caught: it is logged and null is returned. The cast to T is
   * unchecked, so a wrong class is only noticed later, by the caller.
   */
  public static <T extends BaseModel> T from(Type type, ValueReader r) {
    try {
      T rack;
      if (type instanceof ParameterizedType) {
        Class<?> raw = (Class<?>) ((ParameterizedType) type).getRawType();
        rack = (T) raw.newInstance();
      } else {
        Class<?> clz = (Class<?>) type;
        rack = (T) clz.newInstance();
      }
      // Exceptions thrown inside unpack are also caught and turned into null, so the caller cannot
      // tell a failed unpack from a failed instantiation.
      rack.unpack(r);
      return rack;
    } catch (Exception e) {
      Logger.errorWithThrowable(TAG, e);
      return null;
    }
  }


  public static <T extends BaseModel> T from(Class<T> clz, ValueReader r) {
    try {
      T rack = clz.newInstance();
      rack.unpack(r);
      return rack;
    } catch (Exception e) {
      Logger.errorWithThrowable(TAG, e);
      return null;
    }
  }

  public static <T extends BaseModel> T fromBundle(Type type, Bundle b) {
    return from(type, new BundleValues(b));
  }

  public static <T extends BaseModel> T fromBundle(Class<T> clz, Bundle b) {
    return from(clz, new BundleValues(b));
  }

  public static <T extends BaseModel> T fromCursor(Type type, Cursor c, Context ctx) {
    return from(type, new CursorValues(c, ctx));
  }

  /**
   * Passes a null Context to the cursor reader.
   */
  public static <T extends BaseModel> T fromCursor(Type type, Cursor c) {
    return fromCursor(type, c, null);
  }

  public static <T extends BaseModel> T fromCursor(Class<T> clz, Cursor c, Context ctx) {
    return from(clz, new CursorValues(c, ctx));
  }

  public static <T extends BaseModel> T fromCursor(Class<T> clz, Cursor c) {
    return fromCursor(clz, c, null);
  }

  public static <T extends BaseModel> T fromCV(Type type, ContentValues c, Context ctx) {
    return from(type, new ContentValuesAccessor(c, ctx));
  }

  public static <T extends BaseModel> T fromCV(Class<T> clz, ContentValues c, Context ctx) {
    return from(clz, new ContentValuesAccessor(c, ctx));
  }

  public static <T extends BaseModel> T fromJSON(Type type, JSONObject a) {
    return from(type, new JsonValues(a));
  }

  public static <T extends BaseModel> T fromJSON(Class<T> clz, JSONObject a) {
    return from(clz, new JsonValues(a));
  }

  public static <T extends BaseModel> ArrayList<T> listFromCursor(Type type, Cursor c) {
    return listFromCursor(type, c, null);
  }

  public static <T extends BaseModel> ArrayList<T> listFromCursor(Class<T> clz, Cursor c) {
    return listFromCursor(clz, c, null);
  }

  /**
   * Rewinding to -1 reads every row, wherever the caller left the cursor, and the cursor is left
   * past the last row. A row whose from call fails adds a null entry. A cursor exception stops the
   * loop and returns the rows read so far, and a null cursor gives an empty list.
   */
  public static <T extends BaseModel> ArrayList<T> listFromCursor(Class<T> clz, Cursor c, Context ctx) {
    ArrayList<T> list = new ArrayList<T>();
    try {
      if (c != null) {
        c.moveToPosition(-1);
        while (c.moveToNext()) {
          T rack = fromCursor(clz, c, ctx);
          list.add(rack);
        }
      }
    } catch (Exception e) {
      Logger.errorWithThrowable(TAG, e);
    }
    return list;
  }

  /**
   * Same walk as the Class overload, with instances built from a Type.
   */
  public static <T extends BaseModel> ArrayList<T> listFromCursor(Type type, Cursor c, Context ctx) {
    ArrayList<T> list = new ArrayList<T>();
    try {
      if (c != null) {
        c.moveToPosition(-1);
        while (c.moveToNext()) {
          T rack = fromCursor(type, c, ctx);
          list.add(rack);
        }
      }
    } catch (Exception e) {
      Logger.errorWithThrowable(TAG, e);
    }
    return list;
  }

  /**
   * getJSONObject throws when an element is not an object, which ends the loop. For [{...}, 5,
   * {...}] the result holds one model. A null array gives an empty list.
   */
  public static <T extends BaseModel> ArrayList<T> listFromJSON(Type type, JSONArray a) {
    ArrayList<T> list = new ArrayList<T>();
    if (a != null) {
      try {
        int count = a.length();
        for (int i = 0; i < count; ++i) {
          JSONObject ja = a.getJSONObject(i);
          T rack = fromJSON(type, ja);
          list.add(rack);
        }
      } catch (Exception e) {
        Logger.errorWithThrowable(TAG, e);
      }
    }
    return list;
  }

  public static <T extends BaseModel> ArrayList<T> listFromJSON(Class<T> clz, JSONArray a) {
    ArrayList<T> list = new ArrayList<T>();
    if (a != null) {
      try {
        int count = a.length();
        for (int i = 0; i < count; ++i) {
          JSONObject ja = a.getJSONObject(i);
          T rack = fromJSON(clz, ja);
          list.add(rack);
        }
      } catch (Exception e) {
        Logger.errorWithThrowable(TAG, e);
      }
    }
    return list;
  }

  /**
   * Reads a JSON object whose values are keyed items into a list, one model per key.
   */
  public static <T extends BaseModel> ArrayList<T> listFromJSONObjectWhichShouldBeArray(Class<T> clz, JSONObject a) {
    // Each value must be a JSON object, and the keys themselves are dropped. The list follows the
    // order keys() yields, and a non-object value stops the loop with the models read so far.
    ArrayList<T> list = new ArrayList<T>();
    if (a != null) {
      try {
        Iterator<String> it = a.keys();
        while(it.hasNext()) {
          String key = it.next();
          JSONObject ja = a.getJSONObject(key);
          T rack = fromJSON(clz, ja);
          list.add(rack);
        }
      } catch (Exception e) {
        Logger.errorWithThrowable(TAG, e);
      }
    }
    return list;
  }

  /**
   * pack writes through the accessor, and the filled container is read back from that accessor.
   */
  public Bundle packToBundle() {
    Bundle b = new Bundle();
    BundleValues a = new BundleValues(b);
    pack(a);
    return a.getBundle();
  }

  public ContentValues packToCV(Context ctx) {
    ContentValues c = new ContentValues();
    ContentValuesAccessor a = new ContentValuesAccessor(c, ctx);
    pack(a);
    return a.getValues();
  }

  public JSONObject packToJSON() {
    JSONObject o = new JSONObject();
    JsonValues a = new JsonValues(o);
    pack(a);
    return a.getJson();
  }

  // Database callbacks
  public void beforeDBInsertOrUpdate(Context ctx) {
    // NOP
  }

  /**
   * Does nothing by default, so subclasses override only the hooks they need.
   */
  public void afterDBInsertOrUpdate(Context ctx) {
    // NOP
  }

}
