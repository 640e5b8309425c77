package typeadapter;

import com.google.gson.stream.JsonReader;

/**
 * Reads a number from a JSON stream.
 */
public interface NumberReader {
  /**
   * Implementations consume one value from in and return it as a Number.
   */
  public Number readNumber(JsonReader in);
}
