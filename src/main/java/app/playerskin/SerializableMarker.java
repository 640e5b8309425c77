package app.playerskin;

import java.io.Serializable;

/**
 * Empty serializable marker class.
 */
public final class SerializableMarker implements Serializable {}
