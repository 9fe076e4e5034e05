/*
 * MessageBox reads it through its static timer field.
 */
package engine;

/**
 * Holds the frame's time, which the game sets each frame.
 */
public final class TextRenderer
{
    public long currentTime;
}
