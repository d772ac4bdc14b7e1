/*
 * MutableLiveData whose getValue returns a non-null T, throwing if the stored value is null.
 */
package app.util

import androidx.lifecycle.MutableLiveData

class NonNullLiveData<T : Any>(value: T) : MutableLiveData<T>(value) {
    override fun getValue(): T = super.getValue()!!
}
