/*
 * Stand-in for com.google.ads.AdRequest of the AdMob SDK: a request with no targeting.
 */
package com.google.ads;

public class AdRequest {
}
