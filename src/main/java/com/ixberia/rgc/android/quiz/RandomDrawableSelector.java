/*
 * Keeps one static list of drawables, shared by the whole process and filled through either
 * addDrawable overload, and hands back a random entry from it, or null while the list is still
 * empty.
 */
package com.ixberia.rgc.android.quiz;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

/**
 * Picks a random drawable out of a registered set.
 */
public class RandomDrawableSelector {
    private RandomDrawableSelector() {

    }

    private static List<Drawable> drawables = new LinkedList<Drawable>();

    public static void addDrawable(int rid, Context ctxt) {
        drawables.add(ctxt.getResources().getDrawable(rid));
    }

    public static void addDrawable(Drawable d) {
        drawables.add(d);
    }

    public static Drawable returnRandomDrawable() {
        Drawable drawable;
        if (drawables.isEmpty()) {
            drawable = null;
        } else {

            // The generator is seeded from the current time in milliseconds, and nextInt(size)
            // gives an index from 0 to size-1, so with 3 drawables pos is 0, 1 or 2.
            Random r = new Random(new Date().getTime());
            int pos = r.nextInt(drawables.size());
            drawable = drawables.get(pos);
        }
        return drawable;
    }
}
