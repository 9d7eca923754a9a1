/*
 * Declares an empty package-private class that has no members.
 */
package com.telnovik.devkit;

class DevGroupMsg$1_1 {}
