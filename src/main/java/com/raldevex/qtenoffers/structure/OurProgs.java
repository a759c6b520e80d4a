/*
 * Plain data holder with public mutable id and link strings, both null until assigned.
 */
package com.raldevex.qtenoffers.structure;

public class OurProgs
{
    public String id;
    public String link;
}
