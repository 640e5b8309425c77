/*
 * Converts values of type T to and from JSON, for any subclass that implements read and write on
 * Gson's streaming reader and writer. The final helpers wrap Readers, Strings, Writers and
 * JsonElement trees in the right reader or writer and delegate to those two methods. nullSafe
 * returns a wrapper that handles JSON null itself and passes only non-null values to this adapter.
 */
package typeadapter;

import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.internal.bind.JsonTreeReader;
import com.google.gson.internal.bind.JsonTreeWriter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;

public abstract class TypeAdapter<T> {
  public abstract void write(JsonWriter out, T value) throws IOException;

  public abstract T read(JsonReader in) throws IOException;

  public final T fromJson(Reader in) throws IOException {
    return read(new JsonReader(in));
  }

  /**
   * JsonTreeReader works in memory, so an IOException is rethrown as the unchecked JsonIOException
   * instead of being declared.
   */
  public final T fromJsonTree(JsonElement jsonTree){
    try{
      return read(new JsonTreeReader(jsonTree));
    }catch(IOException e){
      throw new JsonIOException(e);
    }
  }

  public final void toJson(Writer out ,T value) throws IOException {
    // The JsonWriter is neither flushed nor closed here, so the caller's Writer stays open.
    write(new JsonWriter(out),value);
  }

  public final JsonElement toJsonTree(T value){
    try{
      // write fills the tree writer, and get then returns the element it built.
      JsonTreeWriter jsonTreeWriter = new JsonTreeWriter();
      write(jsonTreeWriter,value);
      return jsonTreeWriter.get();
    }catch(IOException e){
      throw new JsonIOException(e);
    }
  }

  /**
   * Still declares IOException because read may throw it on malformed input.
   */
  public final T fromJson(String json) throws IOException {
    return fromJson(new StringReader(json));
  }

  public final String toJson(T value){
    StringWriter stringWriter = new StringWriter();
    try{
      toJson(stringWriter,value);
    }catch(IOException e){
      // StringWriter does no real I/O, so an IOException here is treated as impossible and raised
      // as an AssertionError.
      throw new AssertionError(e);
    }
    return stringWriter.toString();
  }
  public final TypeAdapter<T> nullSafe(){
    return new TypeAdapter<T>() {
      @Override
      public T read(JsonReader in) throws IOException {
        // nextNull consumes the null token so the reader moves past it; returning without it would
        // leave the stream stuck on the same token.
        if(in.peek() == JsonToken.NULL){
          in.nextNull();
          return null;
        }
        return TypeAdapter.this.read(in);
      }

      @Override
      public void write(JsonWriter out, T value) throws IOException {
        // A null value is written as JSON null and never reaches the wrapped write.
        if(null == value){
          out.nullValue();
        }else {
          TypeAdapter.this.write(out,value);
        }
      }
    };
  }

}
