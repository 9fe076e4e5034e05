/*
 * A mutable holder for a cursor's position, size, index, and pressed and visible flags.
 */
package com.dalrevan.ShangHaiPickRed_Lite;

final class CursorState {

    public int posX;
    public int posY;
    public int width;

    public int height;

    public int index;

    boolean pressed = false;
    boolean visible = false;
}
