/*
 * Orders X3_2 byte sequences lexicographically, comparing each byte pair after X3_2.access$000
 * turns it into an int. When one sequence is a prefix of the other, the lengths from v() decide,
 * so [1,2] sorts before [1,2,3].
 */
package com.google.android.gms.internal.measurement;

import java.util.Comparator;

final class a4_2 implements Comparator
{
    @Override
    public final int compare(final Object first, final Object second) {
        final X3_2 left = (X3_2) first;
        final X3_2 right = (X3_2) second;
        final e4_2 leftIterator = (e4_2) left.iterator();
        final e4_2 rightIterator = (e4_2) right.iterator();
        while (leftIterator.hasNext() && rightIterator.hasNext()) {
            final int compare = Integer.compare(X3_2.access$000(leftIterator.a()), X3_2.access$000(rightIterator.a()));
            if (compare != 0) {
                return compare;
            }
        }
        return Integer.compare(left.v(), right.v());
    }
}
