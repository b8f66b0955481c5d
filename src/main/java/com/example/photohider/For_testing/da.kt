/*
 * Declares an empty class with no members.
 */
package com.example.photohider.For_testing

class da
