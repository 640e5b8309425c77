/*
 * Copies streams and reads whole streams into byte arrays. Both read methods size a
 * ByteArrayOutputStream, then fill it through copyTo$default. That call uses an 8192-byte chunk
 * buffer and returns the byte total. The $default methods substitute default arguments whenever
 * their mask bit is set.
 */
package io.streams;

import kotlin.jvm.internal.Intrinsics;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class StreamsKt {


   public static final long copyTo(InputStream $this$copyTo, OutputStream out,
                                   int bufferSize) throws IOException {
      Intrinsics.checkNotNullParameter($this$copyTo, "<this>");
      Intrinsics.checkNotNullParameter(out, "out");
      long bytesCopied = 0L;
      byte[] buffer = new byte[bufferSize];
      // read returns -1 at end of stream, which ends the loop; each chunk written is exactly the
      // number of bytes just read.
      for (int bytes = (int) $this$copyTo.read(buffer);
           bytes >= 0;
           bytes = (int) $this$copyTo.read(buffer)) {
         out.write(buffer, 0, bytes);
         // The total is kept as a long, so copies past 2 GB do not wrap.
         bytesCopied += (long) bytes;
      }
      return (long) bytesCopied;
   }

   public static final byte[] readBytes(InputStream $this$readBytes) throws IOException {
      Intrinsics.checkNotNullParameter($this$readBytes, "<this>");
      // The initial size is only a hint and the buffer grows as needed. Example: available() of
      // 20000 starts it at 20000, and 0 starts it at 8192.
      ByteArrayOutputStream buffer = new ByteArrayOutputStream(
         Math.max(8192, $this$readBytes.available())
      );
      // Mask 2 replaces the 0 passed here with an 8192-byte buffer.
      copyTo$default($this$readBytes, (OutputStream) buffer, 0, 2, (Object) null);
      byte[] bytes = buffer.toByteArray();

      Intrinsics.checkNotNullExpressionValue(bytes, "buffer.toByteArray()");
      return bytes;
   }

   public static final byte[] readBytesWithCapacity(InputStream $this$readBytesWithCapacity, int capacity) throws IOException {
      Intrinsics.checkNotNullParameter($this$readBytesWithCapacity, "<this>");
      // A capacity smaller than what available() reports is raised to that amount.
      ByteArrayOutputStream buffer = new ByteArrayOutputStream(
          Math.max(capacity, $this$readBytesWithCapacity.available())
      );
      copyTo$default($this$readBytesWithCapacity, (OutputStream) buffer, 0, 2, (Object) null);
      byte[] bytes = buffer.toByteArray();
      Intrinsics.checkNotNullExpressionValue(bytes, "buffer.toByteArray()");

      return bytes;

   }

   // uses a buffer of 8192 bytes when bit 2 of the mask is set
   public static long copyTo$default(InputStream stream, OutputStream out, int bufferSize, int mask, Object marker) throws IOException {
      if ((mask & 2) != 0) {
         bufferSize = 8192;
      }
      return copyTo(stream, out, bufferSize);
   }

   // uses a capacity of 8192 bytes when bit 1 of the mask is set
   public static byte[] readBytes$default(InputStream stream, int capacity, int mask, Object marker) throws IOException {
      // Bit 1 of the mask overrides the passed capacity with 8192.
      if ((mask & 1) != 0) {
         capacity = 8192;
      }
      return readBytesWithCapacity(stream, capacity);
   }
}
