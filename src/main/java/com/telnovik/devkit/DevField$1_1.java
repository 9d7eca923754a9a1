/*
 * Declares an empty package-private class with no members.
 */
package com.telnovik.devkit;

class DevField$1_1 {
}
