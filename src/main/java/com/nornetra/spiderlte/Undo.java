/*
 * Plain data for one undo entry, with no behaviour of its own.
 */
package com.nornetra.spiderlte;

/**
 * One recorded move. source and dest: 'T' tableau, 'W' a deal from the stock, 'O' a flip, 'X' an
 * empty slot.
 */
public class Undo {
    public char source,dest;
    public int sindex,dindex,cardid;
    // the move's seconds
    public float time;
}
