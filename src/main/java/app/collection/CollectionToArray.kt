/*
 * Copies a collection's elements into arrays by walking its iterator instead of trusting `size`
 * alone. If the iterator yields fewer elements than `size` reports, the result is trimmed; if it
 * yields more, the array grows. Both functions use the same 1.5x growth rule and the
 * `MAX_ARRAY_SIZE` cap.
 */
package app.collection

private val EMPTY_ARRAY: Array<Any?> = arrayOfNulls<Any>(0)

fun Collection<*>.toObjectArray(): Array<Any?> {
    val size = size
    // Every empty result shares this one zero-length array instead of allocating a new one.
    if (size == 0) return EMPTY_ARRAY

    val iterator = iterator()
    if (!iterator.hasNext()) return EMPTY_ARRAY

    var result: Array<Any?> = arrayOfNulls(size)
    var index = 0

    while (true) {
        result[index++] = iterator.next()

        if (index >= result.size) {
            if (!iterator.hasNext()) return result
            // Grow by roughly 1.5x, capped at the maximum array size
            val newSize = (index * 3 + 1).ushr(1)
            result = result.copyOf(
                when {
                    newSize > index -> newSize

                    index < MAX_ARRAY_SIZE -> MAX_ARRAY_SIZE

                    else -> throw OutOfMemoryError()

                }
            )
        } else {
            // The iterator ran out before the array filled, so the copy is cut down to the
            // elements actually written.
            if (!iterator.hasNext()) return result.copyOf(index)
        }
    }
}

private const val MAX_ARRAY_SIZE = Int.MAX_VALUE - 2


fun Collection<*>.toTypedArray(array: Array<Any?>?): Array<Any?> {
    var copy = array ?: throw NullPointerException()
    val size = size

    if (size == 0) {
        if (copy.size > 0) copy[0] = null
    } else {
        val iterator = iterator()
        if (!iterator.hasNext()) {
            if (copy.size > 0) copy[0] = null
        } else {
            var index = 0
            // The caller's array is reused when it can hold `size` elements. Otherwise a new array
            // is made with the same runtime component type, so the returned array keeps the
            // caller's element type.
            var result: Array<Any?> = if (size <= copy.size) copy else java.lang.reflect.Array.newInstance(copy.javaClass.componentType, size) as Array<Any?>

            while (true) {
                result[index++] = iterator.next()

                if (index >= result.size) {
                    if (!iterator.hasNext()) return result
                    // Grow by roughly 1.5x, capped at the maximum array size
                    val newSize = (index * 3 + 1).ushr(1)
                    result = result.copyOf(
                        when {
                            newSize > index -> newSize

                            index < MAX_ARRAY_SIZE -> MAX_ARRAY_SIZE

                            else -> throw OutOfMemoryError()

                        }
                    )
                } else {
                    if (!iterator.hasNext()) {
                        // If elements went into the caller's own array, a null right after the
                        // last element marks where they end. If they went into a new array, it is
                        // trimmed to the element count, and that trimmed copy is returned.
                        if (result === copy) copy[index] = null else copy = result.copyOf(index)
                        break
                    }
                }
            }
        }
    }

    return copy
}
