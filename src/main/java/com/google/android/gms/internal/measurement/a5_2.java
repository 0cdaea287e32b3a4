/*
 * Empty abstract type that serves as the metadata parameter type of b5_2's helpers.
 */
package com.google.android.gms.internal.measurement;

abstract class a5_2
{
}
