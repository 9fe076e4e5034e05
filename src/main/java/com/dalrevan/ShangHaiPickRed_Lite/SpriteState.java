/*
 * Plain data record for one sprite's position, movement, timing and animation script state. It has
 * no behaviour of its own; Piece.setFrame, for example, writes posX and posY.
 */
package com.dalrevan.ShangHaiPickRed_Lite;

final class SpriteState
{
    byte flags;
    int posX, posY;
    int startX, startY, targetY;
    byte direction;
    
    short width;
    short height;
    short anchorX;
    short anchorY;
    short speedX, speedY;
    short offsetX;
    short offsetY;
    short offsetYEnd;
    
    byte phase;
    byte count;
    int timer;
    int extra;

    // Animation script state, read and written by ScriptInterpreter.
    int animation, lastAnimation;
    int sequence, lastSequence;
    short scriptStart;
    short scriptPos;
    byte delay;
    byte delayCounter;
    int imageIndex;
    short moveType;
    short targetX;
    short randomMin, randomMax;
}
