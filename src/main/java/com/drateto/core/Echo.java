package com.drateto.core;

/** The echo server's answer: its time ("t") and the three comma-separated parts of "ex". */
public class Echo {
    public String time;
    public String ex0;
    public String ex1;
    public String ex2;
}
