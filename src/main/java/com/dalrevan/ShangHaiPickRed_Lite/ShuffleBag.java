package com.dalrevan.ShangHaiPickRed_Lite;

import java.util.Random;

/**
 * Hands out every value from low up to high - 1 once per round in random order, then refills;
 * buffer must hold at least high - low entries.
 */
final class ShuffleBag
{
    int high;
    int low;
    int[] buffer;
    int pos; //Pointer in Array
    int size;
    int lastValue;
    
    ShuffleBag()
    {
        pos = -1;
        size = 0;
        lastValue = -1;
    }
    
    public final int next()
    {
        if (pos < 0) //fill buffer
        {
            Random r = new Random();
            int p = 0;
            for (int i = high - 1; i >= low; i--)
            {
                buffer[p++] = i;
            }
            
            //shuffle the buffer
            for (int i = p - 1; i > 0; i--)
            {
                // Masking the sign bit keeps the remainder non-negative, so w lies in 0 to i.
                int w = (r.nextInt() & 0x7FFFFFFF) % (i + 1);
                if (i != w)
                {
                    // Swaps the two entries by addition and subtraction instead of using a
                    // temporary.
                    buffer[i] = buffer[w] + buffer[i];
                    buffer[w] = buffer[i] - buffer[w];
                    buffer[i] = buffer[i] - buffer[w];
                }
            }
            
            size = p;
            pos = 0;
            //skip the first value if it repeats the last value of the previous round
            //and is not the only one
            if (size > 1 && buffer[0] == lastValue)
            {
                // The skipped first value is not repeated at the end of this round; clearing
                // lastValue stops a later round from matching it again.
                pos = 1;
                lastValue = -1;
            }
        }
        
        int val = buffer[pos];
        pos++;
        
        //end of buffer reached
        if (pos == size)
        {
            // Remembers the round's final value so the next round does not open with it.
            lastValue = buffer[pos - 1];
            pos = -1; //reset buffer
        }
        return val;
    }
}
