/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.ixleza.pdfdoc.midlevel;

class AccessTag {
}
