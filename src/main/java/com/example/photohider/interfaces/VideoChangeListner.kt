/*
 * Declares the same two refresh methods as ChangeListner, but as a separate type, so the two
 * aren't interchangeable.
 */
package com.example.photohider.interfaces

interface VideoChangeListner {
    fun refresh_adapter()
    fun refresh_adapter2()
}
