/*
 * Declares a factory that, given a Gson instance and a type token, returns a TypeAdapter for that
 * type.
 */
package typeadapter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public interface TypeAdapterFactory {
  public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type);
}
