package app.util

import androidx.lifecycle.MutableLiveData

class NonNullLiveData(value: Any) : MutableLiveData<Any>(value) {
    /**
     * Every read asserts non-null; a null stored value throws here.
     */
    override fun getValue(): Any = super.getValue()!!
}
