/*
 * Static line tables: four rows of three lines each, which GameScreen's ShuffleBag indexes by line
 * number.
 */
package com.dalrevan.ShangHaiPickRed_Lite;

/**
 * The pieces' lines: textTable[textRows[piece]][0] is the row that a piece speaks from.
 */
final class Resources
{
    static int[] textRows = {0, 1, 2, 3};

    static String[][][] textTable =
    {
        {{"Pick me!", "I am red.", "Lucky one!"}},
        {{"Try me.", "Not so fast.", "Hello there."}},
        {{"Me, me!", "Red wins.", "Good choice?"}},
        {{"Over here!", "Take a card.", "Your turn."}},
    };
}
