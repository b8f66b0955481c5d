/*
 * Callback interface with two parameterless refresh methods, both of which every implementer must
 * define.
 */
package com.example.photohider.interfaces

interface ChangeListner {
    fun refresh_adapter()
    fun refresh_adapter2()
}
