package app.extensions

/** True only for a non-null true. */
fun Boolean?.isTrueSafe(): Boolean = this == true

/** True for false and for null. */
fun Boolean?.isFalseSafe(): Boolean = this != true
