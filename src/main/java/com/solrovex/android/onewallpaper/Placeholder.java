/*
 * Empty package-private class with no members or behaviour.
 */
package com.solrovex.android.onewallpaper;

class Placeholder {
}
