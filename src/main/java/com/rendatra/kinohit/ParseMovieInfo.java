/*
 * Empty package-private interface with no methods to implement.
 */
package com.rendatra.kinohit;

interface ParseMovieInfo {
}
