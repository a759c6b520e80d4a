/*
 * Plain data holder with public mutable id and name strings, both null until assigned.
 */
package com.raldevex.qtenoffers.structure;

public class Company
{
    public String id;
    public String name;
}
