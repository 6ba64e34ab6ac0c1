/*
 * Declares an empty class MainActivity with no members or supertype.
 */
package com.fenberia.panorama.locationsharing.other

class MainActivity
