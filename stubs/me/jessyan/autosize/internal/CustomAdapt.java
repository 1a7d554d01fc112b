/*
 * Stand-in for AndroidAutoSize's CustomAdapt, which no registry serves: the interface a page
 * implements to give its own design size. Nothing here rescales the screen.
 */
package me.jessyan.autosize.internal;

public interface CustomAdapt {

    boolean isBaseOnWidth();

    float getSizeInDp();
}
